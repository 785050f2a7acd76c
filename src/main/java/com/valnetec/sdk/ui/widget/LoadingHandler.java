/*
 * Cancels the current loading dialog when it receives the message code sent by LoadingTimerTask;
 * other messages are ignored.
 */
package com.valnetec.sdk.ui.widget;

import android.os.Handler;
import android.os.Message;

class LoadingHandler extends Handler {

	final LoadingDialog owner;
	LoadingHandler(LoadingDialog owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 20144221) {
			LoadingDialog.currentDialog.cancel();
		}
	}
}
