/*
 * Static front over one shared PushApi. getImpl creates a PushClientImpl on first use under the
 * class lock, and every later call reuses it, so all operations share that object. Each method
 * except getSDKVersion forwards its arguments unchanged and returns the implementation's result.
 * getSDKVersion returns a fixed string.
 */
package com.cocos.push.client;

import android.content.Context;

import com.cocos.push.api.PushApi;

import java.util.List;

public final class PushClientFacade {
	/**
	 * Null until the first getImpl call, and assigned only there.
	 */
	private static PushApi impl = null;

	/**
	 * Synchronized so that concurrent first calls build a single instance instead of two.
	 */
	private static synchronized PushApi getImpl(){
		if(impl==null){
			impl = new PushClientImpl();
		}
		return impl;
	}

	public static void init(Context context, boolean nginxRouter){
		getImpl().init(context, nginxRouter);
	}

	public static void init(Context context, String appId, String tokenSn, boolean nginxRouter){
		getImpl().init(context, appId, tokenSn, nginxRouter);
	}

	public static void startPush(Context context) {
		getImpl().startPush(context);
	}

	public static void stopPush(Context context){
		getImpl().stopPush(context);
	}

	public static void setTags(Context context, List<String> tags){
		getImpl().setTags(context, tags);
	}

	public static void delTags(Context context, List<String> tags){
		getImpl().delTags(context, tags);
	}

	public static void setAccount(Context context, String alias){
		getImpl().setAccount(context, alias);
	}

	public static void delAccount(Context context){
		getImpl().delAccount(context);
	}

	public static int setLocalTimer(Context context, boolean isShowNotification, long delay, String title, String content,
			String customParam){
		return getImpl().setLocalTimer(context, isShowNotification, delay, title, content, customParam);
	}

	public static int cancelLocalTimer(Context context, long delay, String title, String content, String customParam){
		return getImpl().cancelLocalTimer(context, delay, title, content, customParam);
	}

	public static int cancelAllLocalTimer(Context context){
		return getImpl().cancelAllLocalTimer(context);
	}

	public static int setSilentTime(Context context, int start_hour, int start_minutes, int end_hour, int end_minutes){
		return getImpl().setSilentTime(context, start_hour, start_minutes, end_hour, end_minutes);
	}

	public static int delSilentTime(Context context){
		return getImpl().delSilentTime(context);
	}
	
	/**
	 * A constant string, not read from the implementation.
	 */
	public static String getSDKVersion() {
		return "1.2.0";
	}
	
	public static int sendImMessage(Context context, String rid, String type, String payload, String extra) {
        return getImpl().sendImMessage(context, rid, type, payload, extra);
    }
}
