/*
 * Static front for the analysis module CocoAnalyse. Init, lifecycle, user id and event calls are
 * passed on unchanged, except that the overloads taking a params map also pass "" as the second
 * argument. Timed events can use begin and end calls or an explicit duration, and realTime is
 * passed through as given.
 */
package com.valnetec.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.valnetec.sdk.analyse.CocoAnalyse;
import com.valnetec.sdk.analyse.Logger;

import java.util.Map;

public class SdkApi {
    
    /**
     * The one-argument form leaves the app and channel ids to CocoAnalyse; the other two forms
     * pass them explicitly, with initContext taking a Context instead of an Activity.
     */
    public static void init(Activity activity) {
        CocoAnalyse.init(activity);
    }
    
    public static void init(Activity activity, String cocoAppId,
            String channelId) {
        CocoAnalyse.init(activity, cocoAppId, channelId);
    }
    
    public static void initContext(Context context, String cocoAppId,
            String channelId) {
        CocoAnalyse.initSDK(context, cocoAppId, channelId);
    }
    
    public static boolean isInit() {
        return CocoAnalyse.isInit();
    }
    
    public static void onEvent(String eventName,
            Map<String, Object> params, boolean realTime) {
        CocoAnalyse.getAnalyse().onEvent(eventName, "", params,
                realTime);
    }
    
    public static void onEvent(String eventName, boolean realTime) {
        CocoAnalyse.getAnalyse().onEvent(eventName, realTime);
    }
    
    public static void onEventBegin(String eventName,
            Map<String, Object> params, boolean realTime) {
        CocoAnalyse.getAnalyse().onEventBegin(eventName, "", params,
                realTime);
    }
    
    public static void onEventBegin(String eventName, boolean realTime) {
        CocoAnalyse.getAnalyse().onEventBegin(eventName, realTime);
    }
    
    public static void onEventDuration(String eventName, long duration,
            boolean realTime) {
        CocoAnalyse.getAnalyse().onEventDuration(eventName, duration,
                realTime);
    }
    
    public static void onEventDuration(String eventName,
            Map<String, Object> params, long duration, boolean realTime) {
        CocoAnalyse.getAnalyse().onEventDuration(eventName, "", params,
                duration, realTime);
    }
    
    public static void onEventEnd(String eventName) {
        CocoAnalyse.getAnalyse().onEventEnd(eventName);
    }
    
    /**
     * onPause and onResume pass activity lifecycle events on and are called from SdkSession's own
     * onPause and onResume.
     */
    public static void onPause(Activity activity) {
        CocoAnalyse.onPause(activity);
    }
    
    public static void onResume(Activity activity) {
        CocoAnalyse.onResume(activity);
    }
    
    /**
     * 设置调试模式
     * 
     * @param isdebug
     */
    public static void setDebugMode(boolean isdebug) {
        // Sets debug output of the analysis package's Logger, which is a different class from the
        // agreement Logger.
        Logger.setDebugMode(isdebug);
    }
    
    public static void setUid(String uid) {
        CocoAnalyse.setUid(uid);
    }
}
