/*
 * Handles the login that PasswordCallback starts after a password is set, reaching the
 * PasswordPage through that callback's owner. The loading view is hidden first in every case. On
 * an error, only processType 3 logs a failure event. On success the user is stored in the session
 * and its uid is set. A success event is logged whose from value depends on processType, and for
 * processType 1 also on the page the flow came from. The SDK caller then gets code 0 with the
 * user, and a success message shows the user name.
 */
package com.valnetec.sdk.ui.account;

import android.text.TextUtils;

import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.user.UserInfo;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdk.agreement.CallbackHelper;
import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdkmodel.config.StringCallback;

import java.util.HashMap;
import java.util.Map;

class LoginCallback implements StringCallback {
	final PasswordCallback parentCallback;

	LoginCallback(PasswordCallback pc) {
		this.parentCallback = pc;
	}

	@Override
	public void onCallBack(String result) {
		CCLoading.loadingDismiss();
		if (parentCallback.owner.foundModelError(result)) {
			
			if (parentCallback.owner.processType == 3) {
				String res = SdkUtils.parseModelReturn(result).optString(
						"res");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("from", "ResetPassword");
				map.put("res", res);

				SdkApi.onEvent("CMDUNL_F", map, false);
			}
		} else {

			SdkSession.getInstance().saveLoginedUser(result);
			UserInfo info = SdkSession.getInstance().getLoginedUser();
			SdkApi.setUid(info.getUid());
			
			// Only processType 3 takes ltp from the reply's data object; the registration branches
			// below always log ltp 2.
			if (parentCallback.owner.processType == 3) {
				String ltp = SdkUtils.parseModelReturn(result)
						.optJSONObject("data")
						.optString("ltp");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("from", "ResetPassword");
				map.put("ltp", ltp);

				SdkApi.onEvent("CMDUNL_S", map, false);

			} else if (parentCallback.owner.processType == 1) {
				if (parentCallback.owner.getFromName().equals("cc_page_regist_akey")) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("from", "OneClickRegist");
					map.put("ltp", 2);
					SdkApi.onEvent("CMDUNL_S", map, false);
				} else if (parentCallback.owner.getFromName().equals("cc_page_regist_failure")) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("from", "OneClickRegistFailed");
					map.put("ltp", 2);
					SdkApi.onEvent("CMDUNL_S", map, false);
				} else if (parentCallback.owner.getFromName().equals("cc_page_verify_phone")) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("from", "OneClickRegistFailed");
					map.put("ltp", 2);
					SdkApi.onEvent("CMDUNL_S", map, false);
				}
			} else if (parentCallback.owner.processType == 2) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("from", "PhoneVerifyRegist");
				map.put("ltp", 2);
				SdkApi.onEvent("CMDUNL_S", map, false);
			}

			String name = TextUtils.isEmpty(info.getUn()) ? info.getPh() : info
					.getUn();
			CallbackHelper.sdkCallBack("0", info);
			CCLoading.success(
					SdkUtils.getResString("cc_loading_2") + name,
					SdkUtils.getResString("cc_loading_11"));
		}
	}
}
