/*
 * Process-wide singleton holding SDK state: app and channel ids, the game activity, the caller's
 * result callback and handler, and the logged-in user. init sets the server type and ids and
 * starts the error, device and analysis helpers. LoginManager and LoginTask fill in the handler,
 * callback and activity, and CallbackTask clears the callback once a final result is delivered.
 * saveLoginedUser keeps a response's user in memory and in UserCache.
 */
package com.valnetec.sdk.login;

import android.app.Activity;
import android.os.Handler;

import com.valnetec.sdk.CCCallback;
import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdk.user.UserInfo;
import com.valnetec.sdkmodel.config.ServerType;
import com.valnetec.sdkmodel.helper.DeviceInfo;
import com.valnetec.sdkmodel.helper.ErrorManager;
import com.valnetec.sdkmodel.helper.SystemInfo;
import com.valnetec.sdkmodel.helper.UserCache;

import org.json.JSONObject;

public class SdkSession {
    /**
     * 发行版，调试版切换
     */
    public final static ServerType serverType = ServerType.OnLine;
    private static SdkSession instance = null;
    private String appId;
    private String channelId;
    private Activity gameActivity;
    /**
     * null means no login is waiting for a result; LoginTask checks this to cancel an earlier
     * login with "-2".
     */
    private CCCallback callback = null;
    private Handler callerHandler;
    private UserInfo loginedUser;
    
    public synchronized static SdkSession getInstance() {
        if (instance == null) {
            instance = new SdkSession();
        }
        return instance;
    }
    
    public String getAppId() {
        return appId;
    }
    
    public CCCallback getCallback() {
        return callback;
    }
    
    /**
     * 异步返回Handler
     *
     */
    public Handler getCallerHandler() {
        return callerHandler;
    }
    
    public String getChannelId() {
        return channelId;
    }
    
    public Activity getGameActivity() {
        return gameActivity;
    }
    
    public UserInfo getLoginedUser() {
        return loginedUser;
    }
    
    /**
     * The version string is hard-coded and matches the one in init's log line.
     */
    public String getVersion() {
        return "1.0.7";
    }
    
    /**
     * Reads the app and channel ids from the manifest through SystemInfo and passes them to the
     * three-argument init.
     */
    public void init(Activity activity) {
        String appId = SystemInfo.getInstance(activity).getAppIdFromManifest();
        String channelId = SystemInfo.getInstance(activity)
                .getAppChannelFromManifest();
        init(activity, appId, channelId);
    }
    
    /**
     * sdk初始化接口
     * 
     */
    public void init(Activity gameActivity, String appId, String channelId) {
        // serverType is a constant, so every init passes the same value to NetUtil.
        com.valnetec.sdkmodel.config.NetUtil.SetServerType(serverType);
        this.gameActivity = gameActivity;
        this.appId = appId;
        this.channelId = channelId;
        // 捕获系统异常
        ErrorManager.init(gameActivity);
        // 初始化设备信息
        DeviceInfo.getInstance().init(gameActivity);
        SdkApi.initContext(gameActivity, appId, channelId);
        //分析sdk，默认关闭调试模式
        SdkApi.setDebugMode(false);
        Logger.info("CocoSDK v1.0.7 initialized, Appid: "
                + this.appId + ", ChannelId: " + this.channelId);
    }
    
    public void onPause(Activity activity) {
        SdkApi.onPause(activity);
    }
    
    public void onResume(Activity activity) {
        SdkApi.onResume(activity);
        // successDialog is static on CCLoading and is null when no dialog has been created.
        if (CCLoading.successDialog != null) {
            CCLoading.successDialog.hide();
        }
    }
    
    public void saveLoginedUser(String strJson) {
        // Expects the user under a data object; its six fields map one to one onto UserInfo.set,
        // and a missing field becomes "".
        JSONObject json = SdkUtils.parseModelReturn(strJson).optJSONObject(
                "data");
        UserInfo userInfo = new UserInfo();
        userInfo.set(json.optString("uid"), json.optString("un"),
                json.optString("ph"), json.optString("coco"),
                json.optString("sid"), json.optString("tkn"));
        this.setLoginedUser(userInfo);
        
        // The same JSON is passed to both saveCacheUserOne and saveCacheUser, with the game
        // activity as context.
        UserCache.getInstance(getInstance().getGameActivity()).saveCacheUserOne(
                userInfo.toJson());
        UserCache.getInstance(getInstance().getGameActivity()).saveCacheUser(
                userInfo.toJson());
    }
    
    public void setCallback(CCCallback callback) {
        this.callback = callback;
    }
    
    public void setCallerHandler(Handler callerHandler) {
        this.callerHandler = callerHandler;
    }
    
    public void setGameActivity(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }
    
    public void setLoginedUser(UserInfo loginedUser) {
        this.loginedUser = loginedUser;
    }
}
