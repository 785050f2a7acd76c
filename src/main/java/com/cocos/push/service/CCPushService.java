package com.cocos.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.cocos.push.service.model.PushPair;
import com.cocos.push.service.model.PushSession;
import com.cocos.push.service.network.ServerListFetcher;
import com.cocos.push.service.notify.ImageLoader;
import com.cocos.push.service.notify.LocalTimerManager;
import com.cocos.push.service.notify.Logger;
import com.cocos.push.service.notify.NotifyScheduler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送服务（action "cocos.push.service"，命令在 "command" 中）：取服务器列表、维持长连接、
 * 握手注册登录、心跳重连，并把服务器下发的结果和消息广播给应用
 */
public class CCPushService extends Service {
    public static Context appContext = null;
    static Handler handler = null;
    private HandlerThread thread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        thread = new HandlerThread("CCPushService");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                handle(msg);
            }
        };
        LocalTimerManager.getInstance(appContext).restoreCachedTimers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            command(intent);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        TimerManager.getInstance(appContext).cancelAllTasks();
        PushRouter.disconnect();
        PushState.reset();
        handler = null;
        thread.quit();
        super.onDestroy();
    }

    private void command(Intent intent) {
        String pkg = PushUtils.getTargetPackage(this);
        switch (intent.getIntExtra("command", -1)) {
        case 1: // start
            ImageLoader.addApp(this, PushUtils.getAppId(this), PushUtils.getChannel(this), pkg, PushUtils.getAppVersion(this), PushUtils.getSdkVersion(this));
            if (!PushState.connected) {
                MessageDispatcher.dispatch(new Message(0));
            }
            break;
        case 2: // stop: log out, or just stop when not logged in
            if (PushState.initialized) {
                sendAction(this, "logout");
            } else {
                PushUtils.stopPush();
                stopSelf();
            }
            break;
        case 3: // notification clicked
            String url = intent.getStringExtra("notifyOnClickOpenUrl");
            Intent open;
            if (!TextUtils.isEmpty(url)) {
                open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                open = getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("package"));
                if (open == null) break;
                open.putExtra("params", intent.getStringExtra("params"));
            }
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(open);
            break;
        case 4: // set tags
        case 5: // del tags
            JSONObject tags = new JSONObject();
            try {
                tags.put("cmd", intent.getIntExtra("command", 4) == 4 ? "set" : "del");
                tags.put("tags", new JSONArray(intent.getStringArrayListExtra("tags")));
            } catch (Exception e) {
                break;
            }
            send(1004, tags.toString());
            break;
        case 6: // set account
        case 7: // del account
            String alias = intent.getIntExtra("command", 6) == 6 ? intent.getStringExtra("alias") : "";
            send(1005, "{\"alias\":" + JSONObject.quote(alias) + "}");
            break;
        case 8: // set local timer
        case 9: // cancel local timer
            PushSession session = new PushSession();
            session.setPkg(pkg);
            session.setShowNotification(intent.getBooleanExtra("show", true));
            session.setTriggerAt(intent.getLongExtra("at", 0));
            session.setTitle(intent.getStringExtra("title"));
            session.setContent(intent.getStringExtra("content"));
            session.setCustomParam(intent.getStringExtra("customParam"));
            if (intent.getIntExtra("command", 8) == 8) {
                LocalTimerManager.getInstance(appContext).schedule(session);
            } else {
                LocalTimerManager.getInstance(appContext).cancel(session);
            }
            break;
        case 10: // cancel all local timers
            LocalTimerManager.getInstance(appContext).removeAllForPackage(pkg);
            break;
        case 11: // set silent time
            NotifyScheduler.getInstance(appContext).scheduleNotify(pkg, intent.getIntExtra("sh", 0), intent.getIntExtra("sm", 0),
                    intent.getIntExtra("eh", 0), intent.getIntExtra("em", 0));
            break;
        case 12: // del silent time
            ImageLoader.removeRegularTimer(appContext, pkg);
            break;
        case 13: // send IM
            try {
                send(610, new JSONObject().put("rid", intent.getStringExtra("to")).put("type", intent.getStringExtra("type"))
                        .put("content", intent.getStringExtra("payload")).put("extra", intent.getStringExtra("extra")).toString());
            } catch (Exception e) {
                Logger.logError("im message not sent: " + e);
            }
            break;
        default:
            break;
        }
    }

    private static void send(int msgId, String body) {
        MessageDispatcher.dispatch(new Message(7, 0, 0, new Packet(msgId, body)));
    }

    /** 发送 1003 注册/登录/登出 */
    static void sendAction(Context context, String action) {
        try {
            send(1003, new JSONObject().put("action", action).put("appid", PushUtils.getAppId(context))
                    .put("token", PushUtils.getPushToken(context)).put("pkg", context.getPackageName()).toString());
        } catch (Exception e) {
            Logger.logError("action " + action + " not sent: " + e);
        }
    }

    private void handle(android.os.Message msg) {
        TimerManager timers = TimerManager.getInstance(appContext);
        switch (msg.what) {
        case 0: // connect
            if (ServerListFetcher.getInstance(appContext).fetchServerList()) {
                List<PushPair> servers = ImageLoader.getServerList(appContext);
                PushRouter.connect(servers.get(0).getIp(), servers.get(0).getPort());
            } else {
                timers.setTaskAlarm(1);
            }
            break;
        case 2: // connected: handshake
            PushState.connected = true;
            try {
                PushRouter.send(new Packet(1001, new JSONObject().put("ckid", PushUtils.getAppKey(appContext))
                        .put("dvid", PushUtils.getDeviceId(appContext)).put("ver", PushUtils.getSdkVersion(appContext)).toString()));
            } catch (Exception e) {
                Logger.logError("handshake not sent: " + e);
            }
            break;
        case 3: // connect failed: retry later
            PushState.reset();
            timers.setTaskAlarm(1);
            break;
        case 4:
            receive((Packet) msg.obj);
            break;
        case 7:
            PushRouter.send((Packet) msg.obj);
            break;
        default:
            break;
        }
    }

    private static JSONObject json(String body) {
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static int code(String body) {
        return json(body).optInt("code", -1);
    }

    private void receive(Packet packet) {
        String pkg = PushUtils.getTargetPackage(this);
        String body = packet.getData();
        switch (packet.getMsgId()) {
        case 1001: // handshake done
            PushState.registered = true;
            sendAction(this, "register");
            break;
        case 1003:
            String action = json(body).optString("action");
            int code = code(body);
            if ("register".equals(action)) {
                PushState.initialized = code == 0;
                if (code == 0) sendAction(this, "login");
                break;
            }
            PushUtils.sendReceiveBroadcast(this, PushUtils.ACTION_RECEIVE, 1, code, 1003, body, pkg, 0);
            if ("login".equals(action) && code == 0) {
                TimerManager timers = TimerManager.getInstance(appContext);
                timers.setTaskAlarm(2);
                timers.setTaskAlarm(0);
            } else if ("logout".equals(action)) {
                PushUtils.stopPush();
                stopSelf();
            }
            break;
        case 1004:
        case 1005:
            PushUtils.sendReceiveBroadcast(this, PushUtils.ACTION_RECEIVE, 1, code(body), packet.getMsgId(), body, pkg, 0);
            break;
        case 1006:
            PushUtils.sendReceiveBroadcast(this, PushUtils.ACTION_MESSAGE, 2, 0, 1006, body, pkg, 0);
            break;
        case 610:
        case 611:
            PushUtils.sendReceiveBroadcast(this, PushUtils.ACTION_RECEIVE, 2, 0, packet.getMsgId(), body, pkg, 0);
            break;
        default:
            break;
        }
    }
}
