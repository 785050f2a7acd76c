/*
 * Single-method callback that receives a response as one string.
 */
package com.valnetec.sdkmodel.config;

public interface StringCallback {

	public void onCallBack(String strResponse);

}
