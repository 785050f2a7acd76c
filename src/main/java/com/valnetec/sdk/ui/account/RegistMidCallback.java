/*
 * Handles each poll reply in one-click registration and decides whether to finish, report or poll
 * again. Code 0 saves the reply as the session user, sets the analytics uid and opens the
 * registration success page with the phone number and initial password. Codes 12 and 15 reveal the
 * page's two prompts. Any other code reposts the page's pollTask two seconds later while the
 * poller's attempts count is below five, and then reports: 16 opens the set-new-password page, and
 * 14 and every other code show the page's error.
 */
package com.valnetec.sdk.ui.account;

import android.os.Bundle;
import android.view.View;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.ui.CCActivity;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdkmodel.config.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RegistMidCallback implements StringCallback {
	final RegistMidPoller poller;

	RegistMidCallback(RegistMidPoller poller) {
		this.poller = poller;
	}

	@Override
	public void onCallBack(String result) {
		// the response carries the initial password, so its body is not logged
		Logger.d("RegistMid result received");
		// A reply without an error field defaults to 2, which falls into the retry branch.
		int errorCode = SdkUtils.parseModelReturn(result).optInt("error", 2);
		JSONObject data = SdkUtils.parseModelReturn(result).optJSONObject("data");
		Logger.d("RegistMid error= " + errorCode);

		// Codes 0, 12 and 15 end polling at once, whatever the attempts count.
		if ((errorCode == 0) || (errorCode == 12) || (errorCode == 15)) {
			if ((errorCode == 12) || (errorCode == 15)) {
				Logger.d("RegistMid PHONE_REGISTED and PHONE_BINDED :"	+ errorCode);

				Map<String, Object> param = new HashMap<String, Object>();
				final String res = SdkUtils.parseModelReturn(result)
						.optString("res");
				param.put("from", "OneClickRegist");
				param.put("res", res);
				SdkApi.onEvent("CMDRA_F", param, false);
				if (this.poller.page.promptOneText != null) {
					this.poller.page.promptOneText.setVisibility(View.VISIBLE);
				}
				if (this.poller.page.promptTwoText != null) {
					this.poller.page.promptTwoText.setVisibility(View.VISIBLE);
				}
				
				// The spinner stays up throughout polling and is closed only on these final
				// outcomes.
				CCLoading.loadingDismiss();
			} else {
				CCLoading.loadingDismiss();
				final Bundle newParams = new Bundle();
				newParams.putString("ph", data.optString("ph"));
				newParams.putString("pwd_init", data.optString("pwd"));
				CCActivity.to("cc_page_regist_success", newParams);

				// The whole reply string is saved as the session user before its uid is read back
				// for analytics.
				SdkSession.getInstance().saveLoginedUser(result);
				SdkApi.setUid(SdkSession.getInstance().getLoginedUser().getUid());

				Map<String, Object> param = new HashMap<String, Object>();
				param.put("from", "OneClickRegist");
				param.put("ltp", "2");
				SdkApi.onEvent("CMDRA_S", param, false);

				Map<String, Object> param2 = new HashMap<String, Object>();
				param2.put("from", "OneClickRegist");
				param2.put("ltp", "2");
				SdkApi.onEvent("CMDUNL_S", param2, false);
			}
		} else{
			//当前没有收到短信 同时查询次数未超过设置的最大次数
			if (this.poller.attempts < 5) {
				// Worked example: replies seen with attempts 0 to 4 each repost, so five retries
				// follow the first poll; the sixth failing reply, seen with attempts at 5, is the
				// one reported. The counter is bumped below after every reply in this branch.
				poller.page.handler.postDelayed(poller.page.pollTask, 2000);
			} else {
				if (errorCode == 14) {
					Logger.d("RegistMid CAPTCHA_EXPIRED:" + errorCode);
					final String res = SdkUtils.parseModelReturn(result).optString("res");
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("from", "OneClickRegist");
					param.put("res", res);
					SdkApi.onEvent("CMDRA_F", param, false);
					this.poller.page.showErrorInfo(errorCode);

					CCLoading.loadingDismiss();
				} else if (errorCode == 16) {
					Logger.d("RegistMid PHONE_NOPWD :" + errorCode);
					CCLoading.loadingDismiss();
					final String res = SdkUtils.parseModelReturn(result).optString("res");
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("from", "OneClickRegist");
					param.put("res", res);
					SdkApi.onEvent("CMDRA_F", param, false);

					final Bundle params2 = new Bundle();
					params2.putString("un", data.optString("un"));
					params2.putString("uid", data.optString("uid"));
					params2.putString("mid", data.optString("mid"));
					params2.putInt("type", 0);
					CCActivity.to("cc_page_set_new_password", params2);
				} else {
					this.poller.page.showErrorInfo(errorCode);
					CCLoading.loadingDismiss();
				}
			}
			
			//次数+１轮询
			this.poller.attempts++;
		}
	}
}
