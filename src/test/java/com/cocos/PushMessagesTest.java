package com.cocos;

import static com.cocos.PushRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cocos.push.service.notify.IconLoader;
import com.cocos.push.service.notify.ImageLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.PushServer;
import stubs.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private PushServer server;
    private PushRun.AppReceiver receiver;

    @Before
    public void setUp() throws Exception {
        server = new PushServer().start();
        receiver = PushRun.startApp();
        PushRun.startPush(receiver);
    }

    @After
    public void tearDown() throws Exception {
        PushRun.end(server);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static JSONObject message(String id, int show, String title, String content) throws Exception {
        return new JSONObject().put("msgid", id).put("show", show).put("title", title).put("content", content);
    }

    @Test
    public void tagsAreSetAndDeleted() throws Exception {
        CCPush.setTags(app, Arrays.asList("guild", "vip"));
        waitFor(() -> receiver.calls.contains("settags:0,[guild, vip]"));
        assertEquals(List.of("guild", "vip"), new ArrayList<String>(server.devices.get(0).tags));
        CCPush.delTags(app, Arrays.asList("vip"));
        waitFor(() -> receiver.calls.contains("deltags:0,[vip]"));
        assertEquals(List.of("guild"), new ArrayList<String>(server.devices.get(0).tags));
    }

    @Test
    public void accountIsSetAndDeleted() throws Exception {
        CCPush.setAccount(app, "hero01");
        waitFor(() -> receiver.calls.contains("setaccount:0,hero01"));
        assertEquals("hero01", server.devices.get(0).alias);
        CCPush.delAccount(app);
        waitFor(() -> receiver.calls.contains("delaccount:0"));
        assertEquals("", server.devices.get(0).alias);
    }

    @Test
    public void pushedMessagesNotifyOrReachTheAppOnce() throws Exception {
        CCPush.setTags(app, Arrays.asList("guild"));
        waitFor(() -> receiver.calls.contains("settags:0,[guild]"));
        assertEquals(1, server.push("guild", null, message("m1", 0, "", "gift code 123")));
        waitFor(() -> receiver.calls.contains("message:gift code 123"));
        assertEquals(0, server.push("arena", null, message("m2", 0, "", "not for us")));

        assertEquals(1, server.push(null, null, message("m3", 1, "活动开始", "双倍经验")));
        waitFor(() -> shadowOf(notifications()).getAllNotifications().size() == 1);
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("活动开始", shadowOf(shown).getContentTitle().toString());
        assertEquals("双倍经验", shadowOf(shown).getContentText().toString());
        assertEquals(app.getApplicationInfo().icon, shown.icon);

        server.push(null, null, message("m1", 0, "", "gift code 123"));
        server.push(null, null, message("m4", 0, "", "second"));
        waitFor(() -> receiver.calls.contains("message:second"));
        assertEquals(1, receiver.calls.stream().filter(c -> c.equals("message:gift code 123")).count());
    }

    @Test
    public void notificationClickOpensTheAppWithItsParamsOrTheUrl() throws Exception {
        server.push(null, null, message("m5", 1, "公告", "点击查看").put("params", "{\"page\":\"shop\"}"));
        waitFor(() -> shadowOf(notifications()).getAllNotifications().size() == 1);
        shadowOf(notifications()).getAllNotifications().get(0).contentIntent.send();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), opened.getComponent().getPackageName());
        assertEquals("shop", CCPush.getParams(opened).getString("page"));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        server.push(null, null, message("m6", 1, "论坛", "新帖").put("url", "http://bbs.example/t/1"));
        waitFor(() -> shadowOf(notifications()).getAllNotifications().size() == 1);
        shadowOf(notifications()).getAllNotifications().get(0).contentIntent.send();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://bbs.example/t/1", view.getDataString());
    }

    @Test
    public void imMessagesReachTheReceiverAndReportToTheSender() throws Exception {
        CCPush.setAccount(app, "hero01");
        waitFor(() -> receiver.calls.contains("setaccount:0,hero01"));
        assertEquals(0, CCPush.sendImMessage(app, "hero01", "text", "来组队", ""));
        waitFor(() -> receiver.calls.contains("im:hero01,来组队"));
        waitFor(() -> receiver.calls.contains("imsent:hero01,0,ok"));
        CCPush.sendImMessage(app, "nobody", "text", "在吗", "");
        waitFor(() -> receiver.calls.contains("imsent:nobody,10004,receiver offline"));
    }

    @Test
    public void appListIsReportedAndMarked() throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> !server.gathered.isEmpty());
        JSONObject report = new JSONObject(server.gathered.get(0));
        assertEquals("push-app-1", report.getJSONArray("applist").getJSONObject(0).getString("appid"));
        assertEquals("1", report.getJSONArray("applist").getJSONObject(0).getString("channel"));
        assertEquals(app.getPackageName(), report.getJSONArray("applist").getJSONObject(0).getString("pkg"));
        waitFor(() -> ImageLoader.getAppListJson(app) == null);
    }

    @Test
    public void iconIsDownloadedOnceThenCached() throws Exception {
        UpdateServer icons = new UpdateServer(tmp.newFolder());
        Files.copy(new File("src/main/res/drawable/wz_start.png").toPath(), new File(icons.folder, "event.png").toPath());
        icons.start();
        try {
            List<Boolean> results = new ArrayList<Boolean>();
            IconLoader.getInstance(app).loadIcon(UpdateServer.UPDATE_URL + "event.png", results::add);
            waitFor(() -> results.size() == 1);
            IconLoader.getInstance(app).loadIcon(UpdateServer.UPDATE_URL + "event.png", results::add);
            waitFor(() -> results.size() == 2);
            assertEquals(List.of(true, true), results);
            assertEquals(1, icons.requests.size());
        } finally {
            icons.stop();
        }
    }
}
