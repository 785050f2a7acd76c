/*
 * Handles the server reply to the reset-password captcha request sent by
 * ResetPasswordPage.requestCaptcha. On failure, as judged by the page's foundModelError, it
 * records CMDGVC_F with the server's res value. On success it records CMDGVC_S and opens the phone
 * verification page with the captured phone number.
 */
package com.valnetec.sdk.ui.account;

import android.os.Bundle;

import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.ui.CCActivity;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdkmodel.config.StringCallback;

import java.util.HashMap;
import java.util.Map;

class CaptchaCallback implements StringCallback {
	final ResetPasswordPage page;
	final String phone;

	CaptchaCallback(ResetPasswordPage page, String phone) {
		this.page = page;
		this.phone = phone;
	}

	@Override
	public void onCallBack(String result) {
		// Dismissed before branching so the spinner the page opened closes on both outcomes.
		CCLoading.loadingDismiss();
		if (this.page.foundModelError(result)) {
			String res = SdkUtils.parseModelReturn(result).optString("res");
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("from", "ResetPassword");
			param.put("res", res);
			SdkApi.onEvent("CMDGVC_F", param, false);
		} else {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("from", "ResetPassword");
			SdkApi.onEvent("CMDGVC_S", param, false);
			Bundle params = new Bundle();
			params.putString("phone", this.phone);
			params.putInt("type", 0);
			CCActivity.to("cc_page_verify_phone", params);
		}
	}
}
