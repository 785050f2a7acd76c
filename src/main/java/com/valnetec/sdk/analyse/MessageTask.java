/*
 * A Runnable that builds an Android Message from its stored what, arg1, arg2 and obj when run, and
 * hands it to the shared execute handler, so the message is handled on ExecuteManager's thread.
 */
package com.valnetec.sdk.analyse;

import android.os.Handler;
import android.os.Message;

public class MessageTask implements Runnable {
	private int what = 0;
	private int arg1 = 0;
	private int arg2 = 0;
	private Object obj = null;
	private long delay = 0;
	
	MessageTask(int what)
	{
		this.what = what;
	}
	
	MessageTask(int what, int arg1, int arg2, Object obj)
	{
		this.what = what;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.obj = obj;
	}

	@Override
	public void run() 
	{
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		Handler handler = ExecuteManager.getExecuteHandler();
		// A delay of zero or less sends the message at once.
		if ( delay > 0)
		{
			handler.sendMessageDelayed(msg, delay);
		}
		else
			handler.sendMessage(msg);
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

}
