/*
 * Wraps android.util.Log under fixed tags; enabled gates every level, and debug output also needs
 * debugMode, which starts off, so d prints nothing until setDebugMode(true).
 */
package com.valnetec.sdk.analyse;

import android.util.Log;

public class Logger {
	private static boolean debugMode = false;
	private static boolean enabled = true;
	
	public static void e(final String text){
		if(enabled){
			Log.e("CocoAnalyseError", text);
		}
	}
	
	public static void d(final String text){
		if(debugMode && enabled)
		{
			Log.d("CocoAnalyseDebug", text);
		}
	}
	
	public static void i(final String text) {
		if (enabled) {
			Log.i("CocoAnalyse", text);
		}
	}

	public static void setDebugMode(final boolean mode){
		debugMode = mode;
	}

	public static void setEnable(final boolean bEnabled){
		enabled = bEnabled;
	}

	/**
	 * Long-named aliases that forward to d, e and i.
	 */
	public static void debug(final String text) {
		d(text);
	}

	public static void error(final String text) {
		e(text);
	}

	public static void info(final String text) {
		i(text);
	}
}
