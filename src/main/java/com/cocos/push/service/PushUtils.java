package com.cocos.push.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cocos.push.service.model.LocalMessage;
import com.cocos.push.service.model.PushCallback;
import com.cocos.push.service.model.PushEvent;
import com.cocos.push.service.model.PushFilter;
import com.cocos.push.service.model.PushItem;
import com.cocos.push.service.model.PushNotice;
import com.cocos.push.service.model.PushRecord;
import com.cocos.push.service.model.PushRequest;
import com.cocos.push.service.model.PushResponse;
import com.cocos.push.service.model.PushSwitch;
import com.cocos.push.service.notify.Logger;
import com.cocos.push.service.notify.NetworkState;
import com.cocos.push.service.notify.NotifyScheduler;
import com.cocos.push.service.cache.AppMsgCacheDao;
import com.cocos.push.service.model.AppMsg;
import com.valnetec.sdk.UniqIdManager;
import com.valnetec.sdk.analyse.AnalyseExecutor;
import com.valnetec.sdk.analyse.DataUtils;
import com.valnetec.sdk.analyse.DeflateUtils;
import com.valnetec.sdk.analyse.FileReaderUtils;
import com.valnetec.sdk.analyse.FileUtil;
import com.valnetec.sdk.analyse.FileWriterUtils;
import com.valnetec.sdkmodel.config.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送客户端的公共方法：设备与应用信息、HTTP、消息解析与分发、服务控制
 */
public final class PushUtils {
    public static final String ACTION_RECEIVE = "com.cocos.push.service.action.RECEIVE";
    public static final String ACTION_MESSAGE = "com.cocos.push.service.action.MESSAGE_V2";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cocos_push_app", Context.MODE_PRIVATE);
    }

    /** 在工作线程中执行 */
    public static void executeInWorkThread(Runnable runnable) {
        AnalyseExecutor.execute(runnable);
    }

    public static void saveAppInfo(Context context, String appId, String channel) {
        prefs(context).edit().putString("app_id", appId).putString("channel", channel).commit();
    }

    public static void savePushToken(Context context, String token) {
        prefs(context).edit().putString("token", token).commit();
    }

    public static String getStoredAppId(Context context) {
        return prefs(context).getString("app_id", "");
    }

    public static String getAppId(Context context) {
        return getStoredAppId(context);
    }

    public static String getChannel(Context context) {
        return prefs(context).getString("channel", "");
    }

    public static String getAppKey(Context context) {
        return getStoredAppId(context);
    }

    public static String getPushToken(Context context) {
        return prefs(context).getString("token", "");
    }

    public static String getMetaAppId(Context context) {
        return getMeta(context, "coco_aid");
    }

    public static String getMetaChannel(Context context) {
        return getMeta(context, "coco_cid");
    }

    private static String getMeta(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getUserId(Context context) {
        return getDeviceId(context);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm == null ? null : tm.getSubscriberId();
        return imsi == null ? "" : imsi;
    }

    public static String getDensity(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().density);
    }

    public static String getRootFlag(Context context) {
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
    }

    public static String md5(String text) {
        return NetUtil.getMd5(text);
    }

    public static JSONObject mapToJson(Map<String, Object> map) {
        return DataUtils.mapToJsonObj(map);
    }

    public static String mapToString(Map<String, Object> map) {
        return map == null || map.isEmpty() ? "" : DataUtils.mapToJsonObj(map).toString();
    }

    /** 可写的存储目录，以 "/" 结尾 */
    public static String getStorageDir() {
        return FileUtil.hasSDCard() ? FileUtil.getSDRoot()
                : com.valnetec.push.analyse.AppInfo.getContext().getFilesDir().getAbsolutePath() + "/";
    }

    public static boolean fileExists(String path, boolean isDir) {
        return FileUtil.isFileExist(path, isDir);
    }

    public static boolean createFile(String path) throws IOException {
        return FileUtil.makeFile(path);
    }

    public static boolean deleteFile(String path) {
        return FileUtil.remove(path);
    }

    /** 把目录下的文件路径放进列表 */
    public static void listFiles(File dir, List<String> files) {
        FileUtil.getFileList(dir, files);
    }

    public static byte[] readFile(File file) throws IOException {
        return FileReaderUtils.readFile(file);
    }

    public static byte[] readBytes(String path) throws IOException {
        return FileReaderUtils.readFile(path);
    }

    public static boolean writeFile(File file, byte[] data) throws IOException {
        return FileWriterUtils.writeFile(file, data);
    }

    public static boolean writeFile(String path, byte[] data) throws IOException {
        return FileWriterUtils.writeFile(path, data);
    }

    public static byte[] compress(String text) throws UnsupportedEncodingException {
        return DeflateUtils.compress(text);
    }

    public static String decompress(byte[] data) throws UnsupportedEncodingException, DataFormatException {
        return DeflateUtils.decompress(data);
    }

    public static String getDeviceId(Context context) {
        return new UniqIdManager().getUniqId(context);
    }

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getTargetPackage(Context context) {
        return context.getPackageName();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry(Context context) {
        return Locale.getDefault().getCountry();
    }

    public static String getTimezone(Context context) {
        return TimeZone.getDefault().getID();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSdkVersion(Context context) {
        return "1.2.0";
    }

    public static String getNetworkType(Context context) {
        return NetworkState.getInstance().getNetworkType();
    }

    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) CCPushService.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getAppName(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationInfo(pkg, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static Bitmap getAppIcon(Context context, String pkg) {
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(pkg);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /** 应用是否不在前台 */
    public static boolean isAppInBackground(Context context, String pkg) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(pkg)
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return false;
                }
            }
        }
        return true;
    }

    /** 应用是否有自己的 CCPushRecevier 接收推送结果 */
    public static boolean hasCustomReceiver(Context context, String pkg) {
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(pkg);
        return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    /** 正在运行该服务的应用包名，没有则为 null */
    public static String getServicePackage(Context context, String serviceClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(serviceClass)) {
                return info.service.getPackageName();
            }
        }
        return null;
    }

    public static Intent buildServiceIntent(Context context) {
        Intent intent = new Intent("cocos.push.service");
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /** 断线重连 */
    public static void restartPush() {
        PushRouter.disconnect();
        PushState.reset();
        MessageDispatcher.dispatch(new Message(0));
    }

    /** 停止长连接 */
    public static void stopPush() {
        PushRouter.disconnect();
        PushState.reset();
        if (CCPushService.appContext != null) {
            TimerManager.getInstance(CCPushService.appContext).cancelAllTasks();
        }
    }

    /** 所有应用共用本服务，没有更新的推送服务需要交接 */
    public static void checkUpdate(Context context) {
        Logger.logDebug("push service " + getSdkVersion(context) + " is current");
    }

    /** 重新登录，与服务器同步在线状态 */
    public static void sync() {
        if (CCPushService.appContext != null) {
            CCPushService.sendAction(CCPushService.appContext, "login");
        }
    }

    public static void setGatherResult(int result) {
        if (CCPushService.appContext != null) {
            prefs(CCPushService.appContext).edit().putInt("gather_result", result).commit();
        }
    }

    public static PushSwitch httpGet(String url) {
        return http(url, null);
    }

    public static PushSwitch httpPost(String url, String body) {
        return http(url, body);
    }

    private static PushSwitch http(String url, String body) {
        PushSwitch result = new PushSwitch();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            result.setStatusCode(code);
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) data.write(buf, 0, n);
                in.close();
                result.setOk(true);
                result.setBody(data.toString("UTF-8"));
            }
            conn.disconnect();
        } catch (Exception e) {
            Logger.logError("http " + url + " failed: " + e);
            result.setStatusCode(-1);
        }
        return result;
    }

    /** 上报请求体 */
    public static String buildRequest(int kind, PushRequest request) {
        try {
            JSONArray items = new JSONArray();
            if (request.getItems() != null) {
                for (PushItem item : request.getItems()) {
                    items.put(new JSONObject().put("appid", item.getAppId()).put("channel", item.getChannel())
                            .put("pkg", item.getPkg()).put("gamever", item.getGameVersion()).put("ver", item.getSdkVersion()));
                }
            }
            return new JSONObject().put("cmd", kind).put("ckid", request.getAppKey()).put("dvid", request.getDeviceId())
                    .put("platform", request.getPlatformCode()).put("sdkver", request.getSerialNumber())
                    .put("osver", request.getOsVersion()).put("model", request.getDeviceModel())
                    .put("lang", request.getLanguage()).put("country", request.getCountry()).put("tz", request.getTimezone())
                    .put("appver", request.getAppVersion()).put("net", request.getNetworkType())
                    .put("carrier", request.getCarrier()).put("token", request.getPushToken())
                    .put("pkg", request.getPackageName()).put("device", request.getSessionId()).put("applist", items)
                    .toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /** 解析服务器下发的消息体 */
    public static Object parseMessage(int kind, String body) {
        try {
            JSONObject json = new JSONObject(body);
            switch (kind) {
            case 1003: {
                PushEvent event = new PushEvent();
                event.setAction(json.optString("action"));
                event.setCode(json.optInt("code"));
                return event;
            }
            case 1004: {
                PushFilter filter = new PushFilter();
                filter.setCmd(json.optString("cmd"));
                filter.setRefusedTags(toList(json.optJSONArray("refused")));
                filter.setTags(toList(json.optJSONArray("tags")));
                filter.setCode(json.optInt("code"));
                return filter;
            }
            case 1005: {
                PushRecord record = new PushRecord();
                record.setAlias(json.optString("alias"));
                record.setCode(json.optInt("code"));
                return record;
            }
            case 1006: {
                PushResponse response = new PushResponse();
                response.setAppId(json.optString("appid"));
                response.setMsgId(json.optString("msgid"));
                response.setTitle(json.optString("title"));
                response.setContent(json.optString("content"));
                response.setLinkUrl(json.optString("url"));
                response.setExtra(json.optString("params"));
                response.setVisible(json.optInt("show", 1) == 1);
                response.setSound(json.optBoolean("sound", true));
                response.setVibrate(json.optBoolean("vibrate", true));
                return response;
            }
            case 611:
                return new LocalMessage(new PushCallback(json.optString("sender"), json.optString("content")));
            case 1007: {
                PushNotice notice = new PushNotice();
                notice.setCode(json.optInt("code"));
                notice.setMsg(json.optString("msg"));
                notice.setRid(json.optString("rid"));
                return notice;
            }
            default:
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * 应用收到推送消息：同一消息只处理一次；静默时段外按消息要求显示通知，或交给应用的 onMessage
     */
    public static void dispatchMessage(Context context, PushResponse message, int msgId, String body, boolean fromCache) {
        String pkg = message.getPkg();
        AppMsgCacheDao dao = AppMsgCacheDao.getInstance(context);
        if (!fromCache) {
            if (dao.hasMsg(message.getMsgId())) {
                Logger.logDebug("duplicate push message " + message.getMsgId());
                return;
            }
            AppMsg appMsg = new AppMsg();
            appMsg.setPkg(pkg);
            appMsg.setAppId(message.getAppId());
            appMsg.setMsgId(message.getMsgId());
            appMsg.setAppMsg(body);
            dao.saveAppMsg(appMsg);
        }
        if (!message.isVisible()) {
            sendReceiveBroadcast(context, ACTION_RECEIVE, 2, 0, 1006, body, pkg, 0);
        } else if (!NotifyScheduler.getInstance(context).isInQuietHours(pkg)) {
            Intent intent = new Intent("com.cocos.push.service.action.notification.SHOW");
            intent.setPackage(context.getPackageName());
            intent.putExtra("package", pkg);
            intent.putExtra("notify_title", message.getTitle());
            intent.putExtra("notify_text", message.getContent());
            intent.putExtra("notify_Appid", message.getAppId());
            intent.putExtra("notify_Msgid", message.getMsgId());
            intent.putExtra("notify_on_click_open_url", message.getLinkUrl());
            intent.putExtra("notify_custom_alert", true);
            intent.putExtra("notify_alert_sound", message.isSound());
            intent.putExtra("notify_alert_vibrate", message.isVibrate());
            intent.putExtra("notify_custom_params", message.getExtra());
            context.sendBroadcast(intent);
        }
    }

    /** 把结果广播给应用自己的 CCPushRecevier */
    public static void sendReceiveBroadcast(Context context, String action, int sendFlag, int errorCode, int msgId,
            String body, String pkg, int type) {
        Intent intent = new Intent(action);
        intent.putExtra("send_flag", sendFlag);
        intent.putExtra("error_code", errorCode);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("package_body", body);
        intent.putExtra("type", type);
        intent.setPackage(pkg);
        context.sendBroadcast(intent);
    }
}
