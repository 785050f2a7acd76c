/*
 * Handles the reply to PasswordPage's password-setting request and, on success, chains into a
 * login with the same password. Each reply first hides the loading view. On error or success an
 * event is logged whose name and from value depend on the owner's processType (3 uses the RPCMDRP
 * events, 1 and 2 the CMDSP events) and, for 1, on the page the flow came from. After a success a
 * new loading view is shown, and AccountApi logs in with the owner's userName, handing the reply
 * to LoginCallback.
 */
package com.valnetec.sdk.ui.account;

import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdkmodel.AccountApi;
import com.valnetec.sdkmodel.config.StringCallback;

import java.util.HashMap;
import java.util.Map;

class PasswordCallback implements StringCallback {
	/**
	 * The password just submitted, kept so the follow-up login can send it.
	 */
	final String password;
	final PasswordPage owner;

	PasswordCallback(PasswordPage owner, String password) {
		this.owner = owner;
		this.password = password;
	}

	@Override
	public void onCallBack(String result) {
		CCLoading.loadingDismiss();
		if (owner.foundModelError(result)) {
			if (owner.processType == 3) {
				String res = SdkUtils.parseModelReturn(result).optString(
						"res");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("res", res);

				SdkApi.onEvent("RPCMDRP_F", map, false);

			} else if (owner.processType == 1) {
				// processType 1 with a from name matching none of these three pages logs no
				// failure event.
				if (owner.getFromName().equals("cc_page_regist_akey")) {

					String res = SdkUtils.parseModelReturn(result).optString(
							"res");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("res", res);
					map.put("from", "OneClickRegist");

					SdkApi.onEvent("CMDSP_F", map, false);
				} else if (owner.getFromName().equals("cc_page_regist_failure")) {

					String res = SdkUtils.parseModelReturn(result).optString(
							"res");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("res", res);
					map.put("from", "OneClickRegistFailed");

					SdkApi.onEvent("CMDSP_F", map, false);

				} else if (owner.getFromName().equals("cc_page_verify_phone")) {

					String res = SdkUtils.parseModelReturn(result).optString(
							"res");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("res", res);
					map.put("from", "OneClickRegistFailed");

					SdkApi.onEvent("CMDSP_F", map, false);
				}
			} else if (owner.processType == 2) {

				String res = SdkUtils.parseModelReturn(result).optString(
						"res");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("res", res);
				map.put("from", "PhoneVerifyRegist");

				SdkApi.onEvent("CMDSP_F", map, false);
			}
        } else {

			if (owner.processType == 3) {

				SdkApi.onEvent("RPCMDRP_S", null, false);

			} else if (owner.processType == 1) {
				if (owner.getFromName().equals("cc_page_regist_akey")) {

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("from", "OneClickRegist");
					SdkApi.onEvent("CMDSP_S", map, false);
				} else if (owner.getFromName().equals("cc_page_regist_failure")) {

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("from", "OneClickRegistFailed");
					SdkApi.onEvent("CMDSP_S", map, false);

				} else if (owner.getFromName().equals("cc_page_verify_phone")) {

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("from", "OneClickRegistFailed");
					SdkApi.onEvent("CMDSP_S", map, false);
				}
			} else if (owner.processType == 2) {

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("from", "PhoneVerifyRegist");
				SdkApi.onEvent("CMDSP_S", map, false);
			}

			// pageType 0 picks one loading text and any other value picks the other, the same
			// split PasswordPage uses for its submit text.
			CCLoading.loading(owner.pageType == 0 ? SdkUtils
					.getResString("cc_loading_10") : SdkUtils
					.getResString("cc_loading_9"), SdkUtils
					.getResString("cc_loading_3"));

			// CheckPhone is applied to owner.userName, which setParam may have filled from the ph
			// value when un was empty.
			boolean isPhoneNumber = 0 == SdkUtils.CheckPhone(owner.userName);

			// login type: 2 for a phone number, 1 otherwise
			int type = isPhoneNumber ? 2
					: 1;

			// LoginCallback gets this callback and reaches the page through owner to read
			// processType and the from name.
			AccountApi.LoginPassword(owner.userName, password, type, SdkSession
					.getInstance().getAppId(), new LoginCallback(this));
		}
	}

}
