/*
 * Handler bound to the given looper that forwards every message to EventManager.dispatch.
 */
package com.valnetec.push.analyse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final public class EventHandler extends Handler {

	EventHandler(Looper looper) {
		super(looper);
	}

	@Override
	final public void handleMessage(Message message) {
		EventManager.getInstance().dispatch(message);
	}
}
