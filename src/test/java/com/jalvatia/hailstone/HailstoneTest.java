package com.jalvatia.hailstone;

import static com.cocos.PushRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Base64;

import com.jalvatia.hailstone.HSUtils.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.HailstoneServer;
import stubs.SignInServer;
import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class HailstoneTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private HailstoneServer server;

    @Before
    public void setUp() throws Exception {
        server = new HailstoneServer().start();
        Start.install();
        for (String name : new String[] {"curContext", "mDeviceId"}) {
            set(Utils.class, name, null);
        }
        for (String name : new String[] {"mPathID", "mAppID", "mGameName"}) {
            set(Utils.class, name, "");
        }
        set(HSInstance.class, "mAppInfo", null);
        set(HSUniqueID.class, "mUniqId", null);
        set(com.jalvatia.hailstone.HSFeedback.HSFeedback.class, "submitTime", -1L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private void init() {
        HSInstance.initialized(new HSAppInfo(app, "legend", "hs-app", "ch01", "s1"));
    }

    private int cachedCount() {
        return app.getSharedPreferences("HSCachePreference", Context.MODE_PRIVATE).getInt("CachedNumber", 0);
    }

    private List<String> messages() {
        List<String> all = new ArrayList<String>();
        synchronized (server.stats) {
            for (JSONObject s : server.stats) all.add(s.optString("msg"));
        }
        return all;
    }

    @Test
    public void eachEventReachesTheServerSignedOnlyAfterInit() throws Exception {
        HSInstance.userLogin("hero01", "a1");
        HSInstance.startSession();
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        init();
        HSInstance.startSession();
        HSInstance.userRegister("hero01", "a1");
        HSInstance.userLogin("hero01", "a1");
        HSInstance.createRole("hero01", "r1", "龙骑", "warrior");
        HSInstance.roleLogin("hero01", "r1", "龙骑", 12);
        HSInstance.addCash("hero01", 2, 600, 60);
        HSInstance.shopTrade("hero01", "o1", "sword", 1, 1, 540, 60);
        HSInstance.customEvent("hero01", "r1", "龙骑", "boss", "killed");
        waitFor(() -> server.stats.size() == 8);
        for (JSONObject s : new ArrayList<JSONObject>(server.stats)) {
            assertEquals("hs-app", s.getString("game"));
            assertEquals("s1", s.getString("server"));
            assertEquals("android", s.getString("sys"));
            assertEquals(SignInServer.md5(s.getString("msg")), s.getString("hash"));
        }
        String login = messages().stream().filter(m -> m.contains("UserLogin")).findFirst().get();
        assertTrue(login, login.contains("UserLogin:channel=ch01:") && login.contains(":account=hero01:accountid=a1:"));
        assertTrue(messages().stream().anyMatch(m -> m.contains("RoleLogin") && m.contains(":level=12:")));
        assertTrue(messages().stream().anyMatch(m -> m.contains("InitGame")));
        assertEquals(0, cachedCount());
        // the device record stays in the app's own folders, not in the shared ones
        assertTrue(new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "clog").exists());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "clog").exists());
    }

    @Test
    public void aCorruptDeviceRecordGetsANewId() throws Exception {
        new HSUniqueID().getUniqId(app);
        set(HSUniqueID.class, "mUniqId", null);
        app.getSharedPreferences("coco_pref", Context.MODE_PRIVATE).edit().putString("cocouid", "{\"uniqid\":").commit();
        String again = new HSUniqueID().getUniqId(app);
        assertTrue(again != null && !again.isEmpty());
        assertEquals(again, new JSONObject(app.getSharedPreferences("coco_pref", Context.MODE_PRIVATE).getString("cocouid", "")).getString("uniqid"));
    }

    @Test
    public void failedEventsAndLogoutsAreCachedThenSentInBatches() throws Exception {
        init();
        Start.network(0, null);
        for (int i = 0; i < 24; i++) {
            HSInstance.customEvent("hero01", "r1", "龙骑", "step", "n" + i);
        }
        HSInstance.roleLogout("hero01", "r1", "龙骑", 12, 3600);
        waitFor(() -> cachedCount() == 25);
        assertTrue(server.requests.isEmpty());

        Start.network(ConnectivityManager.TYPE_WIFI, "WIFI");
        HSInstance.roleLogout("hero01", "r1", "龙骑", 13, 60);
        assertEquals(26, cachedCount());
        HSInstance.startSession();
        waitFor(() -> server.stats.size() == 3);
        List<String> batches = messages();
        assertTrue(batches.stream().anyMatch(m -> m.split("&&").length == 20 && m.contains("description=n0")));
        assertTrue(batches.stream().anyMatch(m -> m.split("&&").length == 6 && m.contains("RoleLogout") && m.contains(":interval=60:")));
        assertEquals(0, cachedCount());
    }

    @Test
    public void feedbackIsSentOnceAndRefusedWhenTooShortLongOrSoon() throws Exception {
        init();
        HSInstance.userFeedback("短", "13800000001", (code, msg) -> results.add("" + code));
        HSInstance.userFeedback(new String(new char[251]).replace('\0', 'x'), "13800000001", (code, msg) -> results.add("" + code));
        assertEquals(List.of("2", "2"), results);
        HSInstance.userFeedback("游戏卡在第三关了，无法继续", "13800000001", (code, msg) -> results.add("" + code));
        waitFor(() -> results.size() == 3);
        assertEquals("0", results.get(2));
        String[] record = server.feedback.get(0).split(",");
        assertEquals("hs-app", record[0]);
        assertEquals("ch01", record[1]);
        assertEquals("13800000001", record[4]);
        assertEquals("游戏卡在第三关了，无法继续", new String(Base64.decode(record[7], Base64.DEFAULT), StandardCharsets.UTF_8));

        HSInstance.userFeedback("还有一个问题想反馈", "13800000001", (code, msg) -> results.add("" + code));
        assertEquals("1", results.get(3));
        assertEquals(1, server.feedback.size());
    }

    @Test
    public void feedbackTheServerRefusesOrCutsShortFails() throws Exception {
        init();
        server.feedbackStatus = "busy";
        HSInstance.userFeedback("游戏卡在第三关了，无法继续", "13800000001", (code, msg) -> results.add("" + code));
        waitFor(() -> results.size() == 1);
        server.feedbackStatus = "ok";
        server.cutFeedback = true;
        HSInstance.userFeedback("游戏卡在第三关了，无法继续", "13800000001", (code, msg) -> results.add("" + code));
        waitFor(() -> results.size() == 2);
        assertEquals(List.of("-1", "-1"), results);
    }

    private HSRedeemListener collect() {
        return new HSRedeemListener() {
            public void RedeemSuccess(int id) { results.add("ok:" + id); }
            public void RedeemFailed(int code, String reason) { results.add("fail:" + code); }
        };
    }

    @Test
    public void redeemCodes() throws Exception {
        init();
        server.codes.put("GIFT-001", 501);
        server.codes.put("GIFT-002", 502);
        server.codes.put("GIFT-003", 503);
        HSInstance.redeemWithCode("GIFT-001", collect());
        waitFor(() -> results.size() == 1 && server.used.contains("GIFT-001"));
        assertEquals("ok:501", results.get(0));

        int requests = server.requests.size();
        HSInstance.redeemWithCode("GIFT-001", collect());
        assertEquals("fail:1", results.get(1));
        HSInstance.redeemWithCode("", collect());
        assertEquals("fail:2", results.get(2));
        assertEquals(requests, server.requests.size());

        server.used.add("GIFT-002");
        HSInstance.redeemWithCode("GIFT-002", collect());
        waitFor(() -> results.size() == 4);
        assertEquals("fail:1", results.get(3));

        server.forgeSign = true;
        HSInstance.redeemWithCode("GIFT-003", collect());
        waitFor(() -> results.size() == 5);
        assertEquals("fail:3", results.get(4));
        assertTrue(!server.used.contains("GIFT-003"));
    }
}
