package com.valnetec.sdk.ui.widget;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread, so it only posts a message and leaves the removal to
 * HideHandler.
 */
class HideTask extends TimerTask {
	final LoadingWindow owner;
	HideTask(LoadingWindow loadingWindow){
		owner = loadingWindow;
	}
	@Override
	public void run() {
		owner.handler.sendMessage(owner.handler.obtainMessage(20144221));
	}
}
