/*
 * Runnable that, when run, builds a Message from its stored what, arg1, arg2 and obj and sends it
 * to the ExecuteHandler thread, delayed by the set number of milliseconds.
 */
package com.valnetec.push.analyse;

import android.os.Handler;
import android.os.Message;

final public class MessageTask implements Runnable {

	private int what = 0;
	private int arg1 = 0;
	private int arg2 = 0;
	private Object obj = null;
	private long delay = 0;

	MessageTask(int what) {
		this.what = what;
	}

	MessageTask(int what, int arg1, int arg2, Object obj) {
		this.what = what;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.obj = obj;
	}

	final public void setDelay(long delay) {
		this.delay = delay;
	}

	public void run() {
		Message message = new Message();
		message.what = this.what;
		message.arg1 = this.arg1;
		message.arg2 = this.arg2;
		message.obj = this.obj;

		Handler handler = ExecuteHandler.getHandler();
		// A delay of 0 or less sends the message at once.
		if (this.delay > 0) {
			handler.sendMessageDelayed(message, this.delay);
		} else {
			handler.sendMessage(message);
		}
	}
}
