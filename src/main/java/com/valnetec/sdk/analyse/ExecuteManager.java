/*
 * Starts one background HandlerThread when the class loads and creates a MessageHandler on its
 * looper the first time one is requested, which MessageTask then posts to.
 */
package com.valnetec.sdk.analyse;

import android.os.Handler;
import android.os.HandlerThread;

public class ExecuteManager
{
	final static private HandlerThread executeThread = new HandlerThread("ExecuteThread");
	private static Handler executeHandler = null;
	
	static
	{
		executeThread.start();
	}
	
	public static Handler getExecuteHandler()
	{
		if (null == executeHandler)
		{
			executeHandler = new MessageHandler(executeThread.getLooper());
		}
		return executeHandler;
	}

}
