package com.valnetec.push.analyse;

import android.os.Handler;
import android.os.Message;

final public class MessageTask implements Runnable {

	private int what = 0;
	private int arg1 = 0;
	private int arg2 = 0;
	private Object obj = null;
	private long delay = 0;

	MessageTask(int w) {
		this.what = w;
	}

	MessageTask(int w, int a1, int a2, Object o) {
		this.what = w;
		this.arg1 = a1;
		this.arg2 = a2;
		this.obj = o;
	}

	final public void setDelay(long tm) {
		this.delay = tm;
	}

	public void run() {
		Message message = new Message();
		message.what = this.what;
		message.arg1 = this.arg1;
		message.arg2 = this.arg2;
		message.obj = this.obj;

		Handler handler = ExecuteHandler.getHandler();
		if (this.delay > 0) {
			handler.sendMessageDelayed(message, this.delay);
		} else {
			handler.sendMessage(message);
		}
	}
}
