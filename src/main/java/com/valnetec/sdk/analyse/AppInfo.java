/*
 * Holds the app-wide settings given at start-up in one lazily created instance that every static
 * accessor reads. initSDK records the context, app id and channel, and reads the version name and
 * label from the package manager. init reaches initSDK after also storing the Activity. initSDK
 * then builds the device info, queues the start-up message and reports an "init" event. getAppInfo
 * turns these fields into a JSON object on its first call, so initSDK must run first. Before
 * initialisation the accessors return null.
 */
package com.valnetec.sdk.analyse;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {

    private static final String VERSION = "0.1.7";
    private static AppInfo instance = null;
    private JSONObject appInfo = null;
    private String appId;
    private String channel;
    private String appVersion;
    private Context context;
    private Activity activity = null;
    private String appName;

    private static AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    /**
     * Returns false before initSDK has set a context. Otherwise it asks the application context
     * whether the calling pid and uid, as reported by Binder, hold the permission.
     */
    public static boolean checkPermission(String permission) {
        Context context = getContext();
        if (context == null)
            return false;

        boolean ret = false;
        int res = context.getApplicationContext().checkPermission(permission,
                Binder.getCallingPid(), Binder.getCallingUid());
        if (res == PackageManager.PERMISSION_GRANTED) {
            ret = true;
        }
        return ret;
    }

    public static Activity getActivity() {
        return getInstance().activity;
    }

    public static String getAppId() {
        return getInstance().appId;
    }

    public static JSONObject getAppInfo() throws JSONException {
        AppInfo myInfo = getInstance();
        // The object is built once, on the first call. It needs initSDK to have run, because the
        // package name is read from the stored context.
        if (myInfo.appInfo == null) {
            myInfo.appInfo = new JSONObject();
            myInfo.appInfo.put("7", myInfo.appId);
            myInfo.appInfo.put("9", myInfo.channel);
            myInfo.appInfo.put("5", VERSION);
            myInfo.appInfo.put("48", myInfo.context.getPackageName());
            myInfo.appInfo.put("8", myInfo.appVersion);
            // If encoding fails, only the app name key is left out and the other keys stay.
            try {
                myInfo.appInfo.put("55", URLEncoder.encode(myInfo.appName, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return myInfo.appInfo;
    }

    public static String getAppVersion() {
        return getInstance().appVersion;
    }

    public static String getChannel() {
        return getInstance().channel;
    }

    public static Context getContext() {
        return getInstance().context;
    }

    public static void init(Activity activity, String appId, String channel) {
        AppInfo myInfo = getInstance();
        myInfo.activity = activity;
        AppInfo.initSDK(activity, appId, channel);
    }

    public static void initSDK(Context context, String appId, String channel) {
        AppInfo myInfo = getInstance();
        myInfo.context = context;
        myInfo.appId = appId;
        myInfo.channel = channel;
        try {
            PackageManager pm = context.getPackageManager();
            // Flags of 0 ask only for basic package info. If the own package is not found, version
            // and name stay null and initialisation still goes on.
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(),
                    0);
            myInfo.appVersion = pInfo.versionName;
            myInfo.appName = pInfo.applicationInfo.loadLabel(
                    context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }

        Logger.info("init CCAnalyse success, version: " + VERSION + ", appId:"
                + myInfo.appId + ", channel: " + myInfo.channel);
        // Called for its side effect: it builds and caches the device info, which needs the
        // context stored above.
        DeviceInfo.getCKId();
        // 0: 初始化消息
        AnalyseExecutor.execute(new MessageTask(0));
        CocoAnalyse.getSysAnalyse().onEvent("init", true);
    }
}
