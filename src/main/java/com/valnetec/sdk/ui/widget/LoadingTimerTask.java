/*
 * Runs on the Timer's thread and posts the close code to the owner's handler, so the dialog is
 * cancelled on the handler's thread.
 */
package com.valnetec.sdk.ui.widget;

import android.os.Message;

import java.util.TimerTask;

class LoadingTimerTask extends TimerTask {

	final LoadingDialog owner;
	LoadingTimerTask(LoadingDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Message msg = owner.handler.obtainMessage(20144221);
		owner.handler.sendMessage(msg);
	}
}
