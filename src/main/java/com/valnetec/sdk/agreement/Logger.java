/*
 * Wraps android.util.Log under one tag. Debug output depends on a flag that the static initializer
 * sets to false, while info and error always log.
 */
package com.valnetec.sdk.agreement;

import android.util.Log;

public class Logger {
    private final static String SDK_TAG = "CocoSDK";
    /**
     * 调试模式
     */
    private static boolean debugEnabled = true;
    static {
        debugEnabled = false;
    }
    
    public static void debug(String content) {
        if (debugEnabled)
            Log.d(SDK_TAG, content);
    }
    
    public static void error(String content) {
        Log.d(SDK_TAG, content);
    }
    
    public static void info(String content) {
        Log.i(SDK_TAG, content);
    }
    
    /**
     * d and i are short aliases for debug and info.
     */
    public static void d(String content) {
        debug(content);
    }
    
    public static void i(String content) {
        info(content);
    }
}
