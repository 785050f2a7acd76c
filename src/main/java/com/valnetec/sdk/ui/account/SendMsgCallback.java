/*
 * Receives SmsSender's report on the message carrying the mid. A report of true schedules the
 * first poll two seconds later on the page's handler. A report of false records CMDRA_F with res
 * -2, closes the spinner and opens the registration failure page. Any other value does nothing and
 * leaves the spinner showing.
 */
package com.valnetec.sdk.ui.account;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.ui.CCActivity;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdkmodel.config.StringCallback;

import java.util.HashMap;
import java.util.Map;

class SendMsgCallback implements StringCallback {
	final ObtainMidCallback parent;

	SendMsgCallback(ObtainMidCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onCallBack(String result) {
		Logger.d("RegistMid sendMsg result: " + result);
		// 回调值表明短信是否发送成功,若发送成功,设置一个两秒轮询查询结果
		if(result == "true"){
			parent.page.handler.postDelayed(parent.page.pollTask, 2000L);
		}else if(result == "false"){
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("from", "OneClickRegist");
			param.put("res", "-2");
			SdkApi.onEvent("CMDRA_F", param, false);

			CCLoading.loadingDismiss();
			CCActivity.to("cc_page_regist_failure", null);
		}
	}
}
