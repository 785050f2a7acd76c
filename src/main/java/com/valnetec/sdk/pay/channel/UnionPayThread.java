/*
 * Runs the blocking PayTask.pay call with the union purchase string off the calling thread, then
 * posts the raw result with what 1 to UnionPay's handler.
 */
package com.valnetec.sdk.pay.channel;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

class UnionPayThread extends Thread {
	final UnionCallback callback;
	final String payInfo;

	UnionPayThread(UnionCallback callback, String payInfo) {
		this.callback = callback;
		this.payInfo = payInfo;
	}

	public void run() {
		// The cast needs UnionPay's context to be an Activity.
		PayTask payTask = new PayTask((Activity) callback.unionPay.context);
		String result = payTask.pay(payInfo);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		callback.unionPay.handler.sendMessage(msg);
	}
}
