/*
 * Handles the server reply to a card payment. Status 0 in the "data" object reports code "2"
 * (submitted, not yet confirmed). Any other status, or a parse error, opens the failure page.
 */
package com.valnetec.sdk.pay.ui.page;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.pay.result.PayResultDispatcher;
import com.valnetec.sdkmodel.config.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentCallback implements StringCallback{
	final SubmitClickListener parent;
	PaymentCallback(SubmitClickListener parent){
		this.parent = parent;
	}
	@Override
	public void onCallBack(String json) {
		try {
			Logger.debug("CCPageInputNumPw  " +json);
			JSONObject jobj = new JSONObject(json);
			// Going through toString accepts "data" whether it arrives as a nested object or as a
			// JSON string.
			JSONObject jdata = new JSONObject(jobj.get("data").toString());
			int status = jdata.getInt("status");

			if ( status == 0)
			{
				PayResultDispatcher.payCallbackSucc("2");
			}
			else
			{
				PayManager.getInstance().goPayFail("支付失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			PayManager.getInstance().goPayFail("支付失败");
		}
	}
}
