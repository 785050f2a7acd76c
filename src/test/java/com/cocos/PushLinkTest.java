package com.cocos;

import static com.cocos.PushRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.cocos.push.service.MainHandler;
import com.cocos.push.service.PushState;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import stubs.PushServer;
import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class PushLinkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PushServer server;
    private PushRun.AppReceiver receiver;

    @Before
    public void setUp() throws Exception {
        server = new PushServer().start();
        receiver = PushRun.startApp();
    }

    @After
    public void tearDown() throws Exception {
        PushRun.end(server);
    }

    private void startPush() throws Exception {
        PushRun.startPush(receiver);
    }

    @Test
    public void startPushConnectsRegistersAndLogsIn() throws Exception {
        startPush();
        String list = server.requests.get(0);
        assertTrue(list, list.startsWith("GET /api/push_intf?ckid=push-app-1&dvid=") && list.contains("&ver=1&sim=token-1&net=wifi"));
        assertTrue(server.frames.get(0).startsWith("1001 "));
        assertTrue(server.frames.get(1).contains("\"action\":\"register\""));
        assertTrue(server.frames.get(2).contains("\"action\":\"login\""));
        assertTrue(server.devices.get(0).online);
        assertEquals("push-app-1", server.devices.get(0).appid);
        assertTrue(PushState.initialized);
    }

    @Test
    public void stopPushLogsOutAndCloses() throws Exception {
        startPush();
        CCPush.stopPush(app);
        waitFor(() -> receiver.calls.contains("stop:0"));
        waitFor(() -> server.devices.isEmpty());
        assertTrue(server.frames.stream().anyMatch(f -> f.contains("\"action\":\"logout\"")));
        assertFalse(PushState.connected);
    }

    @Test
    public void heartbeatAlarmSendsABeat() throws Exception {
        startPush();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(102, shadowOf(alarm.operation).getSavedIntent().getIntExtra("timerCode", -1));
        assertEquals(0, server.count(1002));
        alarm.operation.send();
        waitFor(() -> server.count(1002) == 1);
        alarm.operation.send();
        waitFor(() -> server.count(1002) == 2);
    }

    @Test
    public void lostLinkReconnectsWithANetworkAndStopsWithout() throws Exception {
        startPush();
        server.drop();
        waitFor(() -> server.devices.size() == 1 && server.devices.get(0).online);
        assertEquals(2, server.frames.stream().filter(f -> f.contains("\"action\":\"register\"")).count());

        Start.network(0, null);
        server.drop();
        waitFor(() -> !PushState.connected);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertTrue(server.devices.isEmpty());
        Start.network(ConnectivityManager.TYPE_WIFI, "WIFI");
    }

    @Test
    public void serverListFailureRetriesWithBackOff() throws Exception {
        server.retCode = "1";
        CCPush.init(app, "push-app-1", "token-1");
        CCPush.startPush(app);
        waitFor(() -> MainHandler.getInstance().hasMessages(101));
        assertEquals(1, server.requests.size());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> server.requests.size() == 2 && MainHandler.getInstance().hasMessages(101));
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertEquals(2, server.requests.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> server.requests.size() == 3);
        assertTrue(server.devices.isEmpty());
        assertFalse(PushState.connected);
    }
}
