package com.valnetec.sdk.ui.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Runs hide() on the thread whose looper this handler was bound to, so the window is removed on
 * that thread.
 */
class HideHandler extends Handler {
	final LoadingWindow owner;
	HideHandler(LoadingWindow loadingWindow){
		owner = loadingWindow;
	}
	@Override
	public void handleMessage(Message msg) {
		// 定时关闭消息
		if (msg.what == 20144221) {
			// The what value must match the one HideTask sends. Other messages are ignored.
			owner.hide();
		}
	}
}
