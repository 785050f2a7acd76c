/*
 * Loads the native library sdkmodel and declares one static native method that takes a String and
 * returns a String.
 */
package com.valnetec.sdkmodel.jni;

public class CCJniUtil {
	static {
	    System.loadLibrary("sdkmodel");
    }
	
	public native static String DecodeString(String encString);
}
