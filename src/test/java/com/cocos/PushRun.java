package com.cocos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cocos.push.service.CCPushService;
import com.cocos.push.service.PushState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import stubs.Start;

/** Runs the push client as the device does: a fresh process, the app's own receiver, the service the app starts. */
public final class PushRun {
    /** The app's own CCPushRecevier subclass: it keeps every callback, as "name:args". */
    public static final class AppReceiver extends CCPushRecevier {
        public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        public void onStartPush(Context c, int code) { calls.add("start:" + code); }
        public void onStopPush(Context c, int code) { calls.add("stop:" + code); }
        public void onSendImMessage(Context c, String rid, int code, String msg) { calls.add("imsent:" + rid + "," + code + "," + msg); }
        public void onSetTags(Context c, int code, List<String> refused, List<String> tags) { calls.add("settags:" + code + "," + tags); }
        public void onDelTags(Context c, int code, List<String> refused, List<String> tags) { calls.add("deltags:" + code + "," + tags); }
        public void onSetAccount(Context c, int code, String account) { calls.add("setaccount:" + code + "," + account); }
        public void onDelAccount(Context c, int code) { calls.add("delaccount:" + code); }
        public void onReceiveImMessage(Context c, String sender, String message) { calls.add("im:" + sender + "," + message); }
        public void onMessage(Context c, String msg) { calls.add("message:" + msg); }
        public void onLocalTimer(Context c, String customParam) { calls.add("timer:" + customParam); }
    }

    public static ServiceController<CCPushService> service;

    /** A fresh process with the app's receiver registered. */
    public static AppReceiver startApp() throws Exception {
        for (String name : new String[] {"com.cocos.push.service.TimerManager", "com.cocos.push.service.MainHandler",
                "com.cocos.push.service.network.ServerListFetcher", "com.cocos.push.service.network.AppListReporter",
                "com.cocos.push.service.notify.ImageLoader", "com.cocos.push.service.notify.LocalTimerManager",
                "com.cocos.push.service.notify.NotifyScheduler", "com.cocos.push.service.notify.IconLoader",
                "com.cocos.push.service.cache.AppMsgCacheDao", "com.valnetec.sdkmodel.helper.SystemInfo"}) {
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            Object old = f.get(null);
            if (old != null && name.endsWith("TimerManager") && !name.endsWith(".TimerManager")) {
                // the old process's pending timers die with it
                Field handler = old.getClass().getDeclaredField("handler");
                handler.setAccessible(true);
                ((android.os.Handler) handler.get(old)).removeCallbacksAndMessages(null);
            }
            f.set(null, null);
        }
        // the device's network as this process sees it, before any leftover thread of the last one asks
        com.valnetec.sdkmodel.helper.SystemInfo.getInstance(RuntimeEnvironment.getApplication());
        com.cocos.push.service.cache.PushDbHelper.releaseInstance();
        com.cocos.push.service.PushRouter.disconnect();
        PushState.connected = PushState.registered = PushState.initialized = false;
        service = null;
        Start.install();
        AppReceiver receiver = new AppReceiver();
        IntentFilter filter = new IntentFilter("com.cocos.push.service.action.RECEIVE");
        filter.addAction("com.cocos.push.service.action.MESSAGE_V2");
        RuntimeEnvironment.getApplication().registerReceiver(receiver, filter);
        return receiver;
    }

    /** The app starts its push and waits for onStartPush. */
    public static void startPush(AppReceiver receiver) throws Exception {
        CCPush.init(RuntimeEnvironment.getApplication(), "push-app-1", "token-1");
        CCPush.startPush(RuntimeEnvironment.getApplication());
        waitFor(() -> receiver.calls.contains("start:0"));
    }

    /** The app stops its push, and the service ends, before the next fresh process. */
    public static void stopApp() throws Exception {
        if (service != null) {
            CCPush.stopPush(RuntimeEnvironment.getApplication());
            waitFor(() -> service == null);
        }
        org.cocos2dx.lua.SdkRun.quiesce();
    }

    /** The end of a push test: the app stops, then its push server. */
    public static void end(stubs.PushServer server) throws Exception {
        try {
            stopApp();
        } finally {
            server.stop();
        }
    }

    /** Runs the service for every start the app asked for, as Android would; ends it when it stops itself. */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(CCPushService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
    }

    /** Waits, the main looper running and services started, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            runServices();
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
