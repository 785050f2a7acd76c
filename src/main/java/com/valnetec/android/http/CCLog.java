package com.valnetec.android.http;

import android.util.Log;

public class  CCLog {

    private static final String CCLogTag = "CocoHttp";
    private static final String CCLogTagDebug = "CocoHttpDebug";
    private static final String CCLogTagError = "CocoHttpError";
    private static boolean CCDebugModel = false;
	

	
	public static void i (String msg)
	{
		Log.i(CCLogTag, msg);
	}
	public static void e (String msg)
	{
		Log.e(CCLogTagError, msg);
	}
	public static void d (String msg)
	{
		if (CCDebugModel)
		{
			Log.d(CCLogTagDebug, msg);
		}
	}
	
	public static void setDebugMode(boolean isDebugMode)
	{
		CCDebugModel = isDebugMode;
	}
}
