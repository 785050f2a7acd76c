package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.Start;

/** Runs the game with its SDK as a player would: the game's activity, the pages it opens, time passing. */
public final class SdkRun {
    static final int LUA_LISTENER = 7;
    public static ActivityController<AppActivity> game;

    /** A fresh process: the SDK's singletons start empty, as after a new start of the app. */
    public static AppActivity startGame() throws Exception {
        for (String name : new String[] {"com.valnetec.sdk.login.SdkSession", "com.valnetec.sdkmodel.helper.UserCache",
                "com.valnetec.sdkmodel.helper.SystemInfo", "com.valnetec.sdk.analyse.AppInfo",
                "com.valnetec.sdk.pay.manager.PayManager", "com.valnetec.sdkmodel.SmsSender",
                "com.valnetec.sdk.analyse.EventProcessor"}) {
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        com.valnetec.sdkmodel.helper.SystemInfo.getInstance(RuntimeEnvironment.getApplication());
        Field init = Class.forName("com.valnetec.sdk.analyse.CocoAnalyse").getDeclaredField("initialized");
        init.setAccessible(true);
        init.set(null, false);
        Start.install();
        Cocos2dxLuaJavaBridge.received.clear();
        game = Robolectric.buildActivity(AppActivity.class).setup();
        LuaJavaBridge.mContext = game.get();
        // the analytics thread is looping before the test goes on (Robolectric quits loopers that are not, between tests)
        java.util.concurrent.CountDownLatch looping = new java.util.concurrent.CountDownLatch(1);
        com.valnetec.sdk.analyse.AnalyseExecutor.execute(
                () -> com.valnetec.sdk.analyse.ExecuteManager.getExecuteHandler().post(looping::countDown));
        looping.await(10, java.util.concurrent.TimeUnit.SECONDS);
        LuaJavaBridge.setPlatfromListener(LUA_LISTENER);
        return game.get();
    }

    /**
     * Ends the process's background work before Robolectric resets the device under it: the analytics
     * kits' queued tasks run out and their pending messages go, as they would with the process.
     */
    public static void quiesce() throws Exception {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(2);
        com.valnetec.sdk.analyse.AnalyseExecutor.execute(() -> {
            for (android.os.Handler handler : new android.os.Handler[] {com.valnetec.sdk.analyse.ExecuteManager.getExecuteHandler(),
                    com.valnetec.push.analyse.ExecuteHandler.getHandler()}) {
                handler.removeCallbacksAndMessages(null);
                handler.post(done::countDown);
            }
        });
        done.await(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The next activity the SDK or the game started, built and shown. */
    public static Activity nextScreen() throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
                .setup().get();
    }

    /** What Lua was handed last, waiting for it to come. */
    public static String lua(int count) throws Exception {
        waitFor(() -> Cocos2dxLuaJavaBridge.received.size() >= count);
        String last = Cocos2dxLuaJavaBridge.received.get(count - 1);
        return last.substring(last.indexOf(':') + 1);
    }

    public static void click(Activity screen, String id) {
        view(screen, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static <T extends View> T view(Activity screen, String id) {
        int res = screen.getResources().getIdentifier(id, "id", screen.getPackageName());
        return screen.getWindow().getDecorView().findViewById(res);
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
