/*
 * Handles the server's reply to the Alipay order request. It unwraps the purchase string, records
 * its order id and starts the Alipay SDK call on a separate thread.
 */
package com.valnetec.sdk.pay.channel;

import android.util.Log;

import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdkmodel.config.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class AliCallback implements StringCallback {
	final AliPay aliPay;

	AliCallback(AliPay aliPay) {
		this.aliPay = aliPay;
	}

	@Override
	public void onCallBack(String result) {

		// Stays empty if any layer of the reply is missing or malformed, and getOrderId then
		// receives "".
		String purchaseInfo = "";

		JSONObject json;
		// The reply is nested three levels deep: "data" holds "structure", which holds
		// "purchase-info". Each level is re-parsed from its toString().
		try {
			json = new JSONObject(result);
			String data = json.get("data").toString();
			json = new JSONObject(data);
			String structure = json.get("structure").toString();
			Log.d("cc_pay", structure);
			json = new JSONObject(structure);
			purchaseInfo = json.get("purchase-info").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PayManager.getInstance().getPayInfo().setOrderId(aliPay.getOrderId(purchaseInfo));
		// PayTask.pay blocks, so it runs off the calling thread.
		new AliPayThread(this, purchaseInfo).start();

	}

}
