/*
 * Runs the blocking Alipay PayTask.pay call off the calling thread and posts the raw result
 * string, with what 1, to AliPay's handler.
 */
package com.valnetec.sdk.pay.channel;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AliPayThread extends Thread {
	final AliCallback callback;
	final String payInfo;

	AliPayThread(AliCallback callback, String payInfo) {
		this.callback = callback;
		this.payInfo = payInfo;
	}

	public void run() {
		// The cast needs AliPay's context to be an Activity.
		PayTask payTask = new PayTask((Activity) callback.aliPay.context);
		String result = payTask.pay(payInfo);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		callback.aliPay.handler.sendMessage(msg);
	}
}
