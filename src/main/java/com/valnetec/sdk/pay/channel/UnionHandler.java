/*
 * Takes the result that UnionPayThread posts and passes its resultStatus, extracted by PayResult,
 * to UnionPay's listener.
 */
package com.valnetec.sdk.pay.channel;

import android.os.Handler;
import android.os.Message;

class UnionHandler extends Handler {
	final UnionPay unionPay;

	UnionHandler(UnionPay unionPay) {
		this.unionPay = unionPay;
	}

	@Override
	public void handleMessage(Message msg) {
		PayResult payResult = new PayResult((String) msg.obj);

		switch (msg.what) {

		// UnionPayThread sends what 1.
		case 1:
			unionPay.listener.onAiCallback(payResult.getResult());
			break;
		default:
			break;
		}
	}
}
