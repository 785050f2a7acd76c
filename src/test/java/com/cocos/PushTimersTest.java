package com.cocos;

import static com.cocos.PushRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cocos.push.service.model.PushSession;
import com.cocos.push.service.notify.ImageLoader;
import com.cocos.push.service.notify.LocalTimerManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTimersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PushServer server;
    private PushRun.AppReceiver receiver;

    @Before
    public void setUp() throws Exception {
        server = new PushServer().start();
        receiver = PushRun.startApp();
        PushRun.startPush(receiver);
        // the player has left the game: its process is in the background
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    @After
    public void tearDown() throws Exception {
        PushRun.end(server);
    }

    private List<String> shownTitles() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications().stream().map(n -> shadowOf(n).getContentTitle() + "|" + shadowOf(n).getContentText())
                .collect(Collectors.toList());
    }

    /** Lets the timers' storage settle, then the given time pass. */
    private static void pass(long seconds) throws Exception {
        waitFor(() -> true);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        waitFor(() -> true);
    }

    @Test
    public void timerShowsANotificationOrCallsTheAppsReceiver() throws Exception {
        assertEquals(0, CCPush.setLocalTimer(app, true, 60000, "体力已满", "快来冒险", "stamina"));
        pass(59);
        assertTrue(shownTitles().isEmpty());
        pass(1);
        assertEquals(List.of("体力已满|快来冒险"), shownTitles());

        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(new ComponentName(app, PushRun.AppReceiver.class));
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(new ComponentName(app, PushRun.AppReceiver.class),
                new IntentFilter("com.cocos.push.service.action.RECEIVE"));
        CCPush.setLocalTimer(app, true, 30000, "宝箱", "可以领取", "chest");
        pass(30);
        waitFor(() -> receiver.calls.contains("timer:chest"));
        assertEquals(1, shownTitles().size());

        // the push stops and starts again in the same process: the pending timer fires once
        CCPush.setLocalTimer(app, true, 30000, "宝箱", "再次领取", "again");
        pass(1);
        PushRun.stopApp();
        receiver.calls.clear();
        PushRun.startPush(receiver);
        pass(30);
        waitFor(() -> receiver.calls.contains("timer:again"));
        assertEquals(1, Collections.frequency(receiver.calls, "timer:again"));
    }

    @Test
    public void cancelStopsOneTimerAndCancelAllStopsTheAppsTimers() throws Exception {
        CCPush.setLocalTimer(app, true, 60000, "A", "a", null);
        CCPush.setLocalTimer(app, true, 60000, "B", "b", "2");
        pass(10);
        assertEquals(0, CCPush.cancelLocalTimer(app, 60000, "A", "a", null));
        pass(50);
        assertEquals(List.of("B|b"), shownTitles());
        waitFor(() -> ImageLoader.getLocalTimers(app).isEmpty()); // cancelled and fired timers leave storage

        PushSession other = new PushSession();
        other.setPkg("org.other.game");
        other.setShowNotification(true);
        other.setTriggerAt(new Date().getTime() + 600000);
        other.setTitle("Other");
        LocalTimerManager.getInstance(app).schedule(other);
        CCPush.setLocalTimer(app, true, 60000, "C", "c", "3");
        pass(10);
        assertEquals(0, CCPush.cancelAllLocalTimer(app));
        pass(50);
        assertEquals(List.of("B|b"), shownTitles());
        assertTrue(LocalTimerManager.timers.contains(other));
    }

    @Test
    public void timersSurviveARestartAndOverdueOnesFireSoon() throws Exception {
        CCPush.setLocalTimer(app, true, 600000, "十分钟", "later", "p1");
        CCPush.setLocalTimer(app, true, 500, "过期", "overdue", "p2");
        waitFor(() -> true);
        Thread.sleep(200);
        PushRun.stopApp();
        Thread.sleep(600);

        receiver = PushRun.startApp();
        PushRun.startPush(receiver);
        pass(29);
        assertTrue(shownTitles().isEmpty());
        pass(1);
        assertEquals(List.of("过期|overdue"), shownTitles());
        pass(570);
        assertEquals(2, shownTitles().size());
        assertTrue(shownTitles().contains("十分钟|later"));
    }

    @Test
    public void silentTimeKeepsMessagesQuietUntilItIsDeleted() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = (12 - utcHour + 36) % 24 - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
        try {
            assertEquals(12, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
            assertEquals(0, CCPush.setSilentTime(app, 11, 0, 13, 0));
            waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getIntExtra("msg_id", -1) == 602
                    && i.getIntExtra("error_code", -1) == 0));
            server.push(null, null, new JSONObject().put("msgid", "q1").put("show", 1).put("title", "夜间").put("content", "quiet"));
            waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(i -> "com.cocos.push.service.action.MESSAGE_V2".equals(i.getAction())));
            pass(1);
            assertTrue(shownTitles().isEmpty());

            assertEquals(0, CCPush.delSilentTime(app));
            pass(1);
            server.push(null, null, new JSONObject().put("msgid", "q2").put("show", 1).put("title", "白天").put("content", "loud"));
            waitFor(() -> shownTitles().size() == 1);
            assertEquals(List.of("白天|loud"), shownTitles());

            assertEquals(0, CCPush.setSilentTime(app, 11, 0, 10, 0)); // through the night
            waitFor(() -> shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getIntExtra("msg_id", -1) == 602
                    && i.getIntExtra("error_code", -1) == 0).count() == 2);
            server.push(null, null, new JSONObject().put("msgid", "q3").put("show", 1).put("title", "通宵").put("content", "quiet"));
            waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                    .filter(i -> "com.cocos.push.service.action.MESSAGE_V2".equals(i.getAction())).count() == 3);
            pass(1);
            assertEquals(1, shownTitles().size());
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
