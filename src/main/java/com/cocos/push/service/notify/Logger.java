/*
 * Writes to the Android log under one fixed tag. Info and error messages are always written, debug
 * messages only after setDebugEnabled(true), since the flag starts false.
 */
package com.cocos.push.service.notify;

import android.util.Log;

public final class Logger {

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static void setDebugEnabled(boolean debugMode) {
		debugEnabled = debugMode;
	}

	public static void logInfo(String message) {
		Log.i(TAG, message);
	}

	public static void logDebug(String message) {
		if (debugEnabled) {
			Log.d(TAG, message);
		}
	}

	public static void logError(String message) {
		Log.e(TAG, message);
	}

	private static boolean debugEnabled = false;

	private static String TAG = "CocosPush";

}
