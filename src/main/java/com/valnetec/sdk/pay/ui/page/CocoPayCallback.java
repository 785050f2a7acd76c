/*
 * Handles the server reply to a coco-coin payment. Status 1 reports success with code "0" through
 * PayResultDispatcher; any other status opens the failure page with "支付失败". Unparseable JSON or a
 * missing status opens it with "数据错误".
 */
package com.valnetec.sdk.pay.ui.page;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.pay.result.PayResultDispatcher;
import com.valnetec.sdkmodel.config.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * coco币支付结果回调实现类
 */
class CocoPayCallback implements StringCallback{
	final CocoPayPage page;
	CocoPayCallback(CocoPayPage page){
		this.page = page;
	}
	@Override
	public void onCallBack(String json) {
		try {
			Logger.debug("CCPageCoco  " + json);
			JSONObject jobj = new JSONObject(json);
			int status = jobj.getInt("status");
			if(status==1){
				PayResultDispatcher.payCallbackSucc("0");
				Logger.debug("CCPageCoco  coco_coin pay succ");
			}else{
				Logger.debug("CCPageCoco  coco_coin pay fail");
				PayManager.getInstance().goPayFail("支付失败");
			}
		} catch (JSONException e) {
			Logger.debug("CCPageCoco  coco_coin pay fail");
			PayManager.getInstance().goPayFail("数据错误");
		}
	}
}
