/*
 * Runs on the thread of the Handler it is posted to. It logs the thread name and the result JSON,
 * then passes the JSON to the game's CCPayCallback.
 */
package com.valnetec.sdk.pay.result;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.pay.CCPayCallback;

/**
 * 回调函数异步实现类
 */
final class CallbackRunnable implements Runnable {
	final String json;
	final CCPayCallback callback;

	CallbackRunnable(String json, CCPayCallback callback) {
		this.json = json;
		this.callback = callback;
	}

	@Override
	public void run() {
		Logger.debug("pay start callback on thread: "
				+ Thread.currentThread().getName());
		Logger.info("pay callback json: " + json);
		callback.onPayCallback(json);
	}
}
