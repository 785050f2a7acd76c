/*
 * Static entry point for the host app. Every method except setDebugMode and getParams forwards its
 * arguments unchanged to PushClientFacade, which builds one shared PushApi implementation on first
 * use. setDebugMode switches Logger output, and getParams reads a JSON payload from an Intent. The
 * void operations such as startPush and setTags return nothing here; CCPushRecevier declares
 * callbacks such as onStartPush and onSetTags that report their outcomes.
 */
package com.cocos;

import android.content.Context;
import android.content.Intent;

import com.cocos.push.client.PushClientFacade;
import com.cocos.push.service.notify.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CCPush {
    
    /**
     * Defaults the router switch to true.
     */
    public static void init(Context context) {
        init(context, true);
    }
    
    public static void init(Context context, boolean nginxRouter) {
        PushClientFacade.init(context, nginxRouter);
    }
    
    /**
     * Defaults nginxRouter to true, like the one-argument init.
     */
    public static void init(Context context, String appId, String tokenSn) {
        init(context, appId, tokenSn, true);
    }
    
    public static void init(Context context, String appId, String tokenSn, boolean nginxRouter) {
        PushClientFacade.init(context, appId, tokenSn, nginxRouter);
    }
    
    public static void startPush(Context context) {
        PushClientFacade.startPush(context);
    }
    
    public static void stopPush(Context context) {
        PushClientFacade.stopPush(context);
    }
    
    public static void setTags(Context context, List<String> tags) {
        PushClientFacade.setTags(context, tags);
    }
    
    public static void delTags(Context context, List<String> tags) {
        PushClientFacade.delTags(context, tags);
    }

    public static void setAccount(Context context, String account) {
        PushClientFacade.setAccount(context, account);
    }
    
    public static void delAccount(Context context) {
        PushClientFacade.delAccount(context);
    }
    
    public static int setLocalTimer(Context context, boolean isShowNotification, long delay, String title, String content, String customParam) {
        return PushClientFacade.setLocalTimer(context, isShowNotification, delay, title, content, customParam);
    }
    
    public static int cancelLocalTimer(Context context, long delay, String title, String content, String customParam) {
        return PushClientFacade.cancelLocalTimer(context, delay, title, content, customParam);
    }
    
    public static int cancelAllLocalTimer(Context context) {
        return PushClientFacade.cancelAllLocalTimer(context);
    }
    
    /**
     * Hours and minutes are passed through without any range check at this level.
     */
    public static int setSilentTime(Context context, int start_hour, int start_minutes, int end_hour, int end_minutes) {
        return PushClientFacade.setSilentTime(context, start_hour, start_minutes, end_hour, end_minutes);
    }
    
    public static int delSilentTime(Context context) {
        return PushClientFacade.delSilentTime(context);
    }
    
    public static void setDebugMode(boolean isDebug) {
        Logger.setDebugEnabled(isDebug);
    }
    
    public static String getSDKVersion() {
        return PushClientFacade.getSDKVersion();
    }
 
    /**
     * Returns an empty object when the Intent has no params extra or when that string does not
     * parse as a JSON object. For example, params {"k":1} yields an object with k=1, and params
     * abc yields {}.
     */
    public static JSONObject getParams(Intent intent) {
        JSONObject ret = new JSONObject();
        if(intent.hasExtra("params")){
            String str = intent.getExtras().getString("params");
            try{
                ret = new JSONObject(str);
            }catch(JSONException ex){
                ret = new JSONObject();
            }
        }
        return ret;
    }
    
    public static int sendImMessage(Context context, String rid, String type, String content, String extra) {
        return PushClientFacade.sendImMessage(context, rid, type, content, extra);
    }
}
