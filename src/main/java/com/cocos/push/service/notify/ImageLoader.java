package com.cocos.push.service.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cocos.push.service.model.PushItem;
import com.cocos.push.service.model.PushPair;
import com.cocos.push.service.model.PushRange;
import com.cocos.push.service.model.PushSession;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送客户端的本地存储：服务器列表、应用列表、心跳间隔、本地定时、静默时段、通知图标
 */
public final class ImageLoader {
    private static ImageLoader instance = null;
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cocos_push", Context.MODE_PRIVATE);
    }

    private static JSONArray readArray(Context context, String key) {
        try {
            return new JSONArray(prefs(context).getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static boolean writeArray(Context context, String key, JSONArray array) {
        return prefs(context).edit().putString(key, array.toString()).commit();
    }

    /** 心跳间隔（秒） */
    public int getHeartbeatInterval() {
        return prefs(context).getInt("heartbeat_interval", 240);
    }

    public static String getStoragePath(Context context) {
        new File(context.getFilesDir(), "joyCache/push").mkdirs();
        return context.getFilesDir().getAbsolutePath();
    }

    public static boolean saveServerList(Context context, List<PushPair> list) {
        JSONArray array = new JSONArray();
        try {
            for (PushPair pair : list) {
                array.put(new JSONObject().put("IP", pair.getIp()).put("Port", pair.getPort()));
            }
        } catch (JSONException e) {
            return false;
        }
        return writeArray(context, "server_list", array);
    }

    public static List<PushPair> getServerList(Context context) {
        List<PushPair> list = new ArrayList<PushPair>();
        JSONArray array = readArray(context, "server_list");
        for (int i = 0; i < array.length(); i++) {
            list.add(new PushPair(array.optJSONObject(i).optString("IP"), array.optJSONObject(i).optInt("Port")));
        }
        return list;
    }

    /** 记录使用推送的应用，待上报 */
    public static void addApp(Context context, String appId, String channel, String pkg, String gameVersion, String sdkVersion) {
        JSONArray apps = readArray(context, "app_list");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            if (!appId.equals(apps.optJSONObject(i).optString("appid"))) kept.put(apps.optJSONObject(i));
        }
        try {
            kept.put(new JSONObject().put("appid", appId).put("channel", channel).put("pkg", pkg)
                    .put("gamever", gameVersion).put("ver", sdkVersion).put("reported", false));
        } catch (JSONException e) {
            return;
        }
        writeArray(context, "app_list", kept);
    }

    /** 尚未上报的应用 */
    public static String getAppListJson(Context context) {
        JSONArray apps = readArray(context, "app_list");
        JSONArray pending = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            if (!apps.optJSONObject(i).optBoolean("reported")) pending.put(apps.optJSONObject(i));
        }
        return pending.length() == 0 ? null : "{\"applist\":" + pending + "}";
    }

    public static void updateAppItem(Context context, PushItem item) {
        setAppField(context, item.getAppId(), "time", item.getTimestamp());
    }

    public static void markAppReported(Context context, String appId) {
        setAppField(context, appId, "reported", true);
    }

    private static void setAppField(Context context, String appId, String field, Object value) {
        JSONArray apps = readArray(context, "app_list");
        try {
            for (int i = 0; i < apps.length(); i++) {
                if (appId.equals(apps.optJSONObject(i).optString("appid"))) apps.optJSONObject(i).put(field, value);
            }
        } catch (JSONException e) {
            return;
        }
        writeArray(context, "app_list", apps);
    }

    public static synchronized boolean addLocalTimer(Context context, PushSession session) {
        JSONArray timers = readArray(context, "local_timers");
        try {
            timers.put(new JSONObject().put("pkg", session.getPkg()).put("active", session.isShowNotification())
                    .put("at", session.getTriggerAt()).put("param", session.getCustomParam()).put("title", session.getTitle())
                    .put("text", session.getContent()));
        } catch (JSONException e) {
            return false;
        }
        return writeArray(context, "local_timers", timers);
    }

    public static synchronized ArrayList<PushSession> getLocalTimers(Context context) {
        ArrayList<PushSession> list = new ArrayList<PushSession>();
        JSONArray timers = readArray(context, "local_timers");
        for (int i = 0; i < timers.length(); i++) {
            JSONObject t = timers.optJSONObject(i);
            PushSession session = new PushSession();
            session.setPkg(t.optString("pkg"));
            session.setShowNotification(t.optBoolean("active"));
            session.setTriggerAt(t.optLong("at"));
            session.setCustomParam(optNull(t, "param"));
            session.setTitle(optNull(t, "title"));
            session.setContent(optNull(t, "text"));
            list.add(session);
        }
        return list;
    }

    /** A stored field, null when it was stored as null (JSONObject drops the key). */
    private static String optNull(JSONObject t, String key) {
        return t.isNull(key) ? null : t.optString(key);
    }

    public static synchronized void removeLocalTimer(Context context, PushSession session) {
        JSONArray timers = readArray(context, "local_timers");
        JSONArray kept = new JSONArray();
        boolean removed = false;
        for (int i = 0; i < timers.length(); i++) {
            JSONObject t = timers.optJSONObject(i);
            boolean same = t.optString("pkg").equals(session.getPkg())
                    && TextUtils.equals(optNull(t, "param"), session.getCustomParam())
                    && TextUtils.equals(optNull(t, "title"), session.getTitle())
                    && TextUtils.equals(optNull(t, "text"), session.getContent());
            if (same && !removed) {
                removed = true;
            } else {
                kept.put(t);
            }
        }
        writeArray(context, "local_timers", kept);
    }

    public static synchronized void removeLocalTimers(Context context, String pkg) {
        JSONArray timers = readArray(context, "local_timers");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < timers.length(); i++) {
            if (!timers.optJSONObject(i).optString("pkg").equals(pkg)) kept.put(timers.optJSONObject(i));
        }
        writeArray(context, "local_timers", kept);
    }

    /** 静默时段 */
    public static boolean addRegularTimer(Context context, String pkg, int startHour, int startMinute, int endHour, int endMinute) {
        return prefs(context).edit().putString("quiet_" + pkg, startHour + ":" + startMinute + ":" + endHour + ":" + endMinute).commit();
    }

    public static boolean checkRegularTimer(Context context, String pkg) {
        return prefs(context).contains("quiet_" + pkg);
    }

    public static boolean removeRegularTimer(Context context, String pkg) {
        return prefs(context).edit().remove("quiet_" + pkg).commit();
    }

    public static PushRange getRegularRange(Context context, String pkg) {
        String value = prefs(context).getString("quiet_" + pkg, null);
        if (value == null) return null;
        String[] v = value.split(":");
        return new PushRange(pkg, Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]));
    }

    private static File iconFile(Context context, String fileName) {
        File dir = new File(getStoragePath(context), "joyCache/push/icons");
        dir.mkdirs();
        return new File(dir, fileName);
    }

    public static Bitmap getCachedIcon(Context context, String url) {
        File file = iconFile(context, IconFiles.getFileName(url));
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public static Bitmap loadBitmap(Context context, String url) {
        return getCachedIcon(context, url);
    }

    public static boolean saveIcon(Context context, Bitmap bitmap, String fileName) {
        try {
            FileOutputStream out = new FileOutputStream(iconFile(context, fileName));
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return saved;
        } catch (Exception e) {
            return false;
        }
    }
}
