/*
 * Server endpoints; NetUtil maps every constant to one URL per server type.
 */
package com.valnetec.sdkmodel.config;

public enum ApiAction {

	Login,

	LoginSid,

	GetMid,

	Regist,

	GetIspPhone,

	Validation,

	Propwd,

	Prolpwd,

	Proauthp,

	Proauthr

}
