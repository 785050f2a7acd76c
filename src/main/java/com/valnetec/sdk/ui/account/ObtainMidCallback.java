/*
 * Receives the server's answer to the mid request, the first step of one-click registration. On
 * error it only logs and closes the spinner. On success it stores the returned mid on the page and
 * asks SmsSender to send a message carrying that mid, with SendMsgCallback taking the result.
 */
package com.valnetec.sdk.ui.account;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdkmodel.SmsSender;
import com.valnetec.sdkmodel.config.StringCallback;

import org.json.JSONObject;

class ObtainMidCallback implements StringCallback {
	final OneClickRegisterPage page;

	ObtainMidCallback(OneClickRegisterPage page) {
		this.page = page;
	}

	@Override
	public void onCallBack(String result) {
		if (this.page.foundModelError(result)) {
			Logger.d("RegistMid ObtainMid foundModelError result : " + result);
			CCLoading.loadingDismiss();
		} else {
			final JSONObject data = SdkUtils.parseModelReturn(result).optJSONObject("data");
			// Stored on the page rather than passed along, because RegistMidPoller reads page.mid
			// each time it runs.
			page.mid = data.optString("mid");
			Logger.d("RegistMid ObtainMid succ, mid: " + page.mid);

			// 发送短信
			SmsSender.getInstance(this.page.context).sendMsg(page.mid, new SendMsgCallback(this));
		}
	}
}
