/*
 * Starts one HandlerThread when the class loads and wraps its looper in an EventHandler on first
 * request, so messages sent through getHandler are handled on that thread.
 */
package com.valnetec.push.analyse;

import android.os.Handler;
import android.os.HandlerThread;

final public class ExecuteHandler {

	private static final HandlerThread thread;
	private static Handler handler = null;
	static {
		thread = new HandlerThread("ExecuteThread");
		thread.start();
	}

	static public Handler getHandler() {
		if (handler == null) {
			handler = new EventHandler(thread.getLooper());
		}
		return handler;
	}
}
