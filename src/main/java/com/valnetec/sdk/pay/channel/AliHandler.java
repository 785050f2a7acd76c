/*
 * Takes the Alipay SDK result posted by AliPayThread and passes its resultStatus to the AliPay
 * listener.
 */
package com.valnetec.sdk.pay.channel;

import android.os.Handler;
import android.os.Message;

class AliHandler extends Handler {
	final AliPay aliPay;

	AliHandler(AliPay aliPay) {
		this.aliPay = aliPay;
	}

	@Override
	public void handleMessage(Message msg) {
		PayResult payResult = new PayResult((String) msg.obj);

		switch (msg.what) {

		// AliPayThread sends what 1.
		case 1:
			aliPay.listener.onAiCallback(payResult.getResult());
			break;
		default:
			break;
		}
	}
}
