/*
 * Passes every message on its looper to the EventProcessor singleton. getSingleton returns null
 * until a handler is constructed.
 */
package com.valnetec.sdk.analyse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler {
	private static MessageHandler instance = null;

	MessageHandler(Looper looper) {
		super(looper);
		instance = this;
	}

	public static MessageHandler getSingleton() {
		return instance;
	}

	@Override
	public void handleMessage(Message msg) {
		EventProcessor.getSingleton().handle(msg);
	}
}
