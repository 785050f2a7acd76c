/*
 * Wraps android.util.Log with one tag per level and two static switches. CCEnable gates every
 * level, and debug messages also need CCDebugModel, which starts false. By default, info and error
 * lines are written and debug lines are not.
 */
package com.valnetec.push.analyse;

import android.util.Log;

public class CCLog {
	
	private static final String CCLogTag = "CocoAnalyse";
	private static final String CCLogTagDebug = "CocoAnalyseDebug";
	private static final String CCLogTagError = "CocoAnalyseError";

	private static boolean CCDebugModel = false;
	private static boolean CCEnable = true;
	
	public static void setDebugMode(boolean enable){
		CCDebugModel = enable;
	}
	
	public static void setEnable(boolean enable) {
		CCEnable = enable;
	}

	public static void i(String message) {
		if (CCEnable)
			Log.i(CCLogTag, message);
	}

	public static void d(String message) {
		if (CCDebugModel && CCEnable)
			Log.d(CCLogTagDebug, message);
	}

	public static void e(String message) {
		if (CCEnable)
			Log.e(CCLogTagError, message);
	}
}
