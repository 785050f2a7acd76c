package com.valnetec.sdk.analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.lua.SdkRun.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.core.account.Account;
import com.valnetec.sdkmodel.config.NetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

import org.cocos2dx.lua.SdkRun;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.CollectorServer;
import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class AnalyseTest {
    private static final String[] SIGNED = {"4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "18",
            "19", "21", "24", "26", "27", "28", "29", "30", "31", "47", "48", "49", "50", "52"};
    private CollectorServer collector;

    @Before
    public void setUp() throws Exception {
        collector = new CollectorServer().start();
        SdkRun.startGame();
    }

    @After
    public void tearDown() throws Exception {
        SdkRun.quiesce();
        collector.stop();
    }

    private Map<String, String> arrived(String name) throws Exception {
        waitFor(() -> !collector.named(name).isEmpty());
        return collector.named(name).get(0);
    }

    /** The "99" the collector can check: md5 of the signed fields, in their order, that the event carries. */
    private static String digest(Map<String, String> fields) {
        List<String> parts = new ArrayList<String>();
        for (String key : SIGNED) {
            if (fields.containsKey(key)) parts.add("\"" + key + "\":\"" + fields.get(key) + "\"");
        }
        return NetUtil.getMd5("{" + String.join(",", parts) + "}");
    }

    /** The events kept in the cache folder h or l, as the files hold them. */
    private static String cached(String level) throws Exception {
        StringBuilder all = new StringBuilder();
        File[] files = new File(EventCache.getFileRootDir(), level).listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.length() > 0) all.append(new String(new InflaterInputStream(new FileInputStream(f)).readAllBytes(), "UTF-8"));
        }
        return all.toString();
    }

    private static void waitForCached(String level, String event) throws Exception {
        waitFor(() -> {
            try {
                return cached(level).contains(event);
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void onlineEventsReachTheCollectorSigned() throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from", "LoginPage");
        SdkApi.onEvent("ULDIS", params, false);
        SdkApi.onEvent("ULBALA", true);
        Map<String, String> event = arrived("ULDIS");
        assertEquals("10001", event.get("7"));
        assertEquals("3.2.0", event.get("8"));
        assertEquals("1", event.get("9"));
        assertEquals("1.0.7", event.get("6"));
        assertEquals(DeviceInfo.getDeviceId(), event.get("27"));
        assertEquals(digest(event), event.get("99"));
        assertEquals(digest(arrived("ULBALA")), arrived("ULBALA").get("99"));
        assertEquals("", cached("h") + cached("l"));
    }

    @Test
    public void beginAndEndArriveOnceTheEndComes() throws Exception {
        SdkApi.onEventBegin("fight", false);
        SdkApi.onEvent("marker1", false);
        arrived("marker1");
        assertTrue(collector.named("fight").isEmpty());
        SdkApi.onEventEnd("fight");
        SdkApi.onEventDuration("loading", 1500, false);
        arrived("fight");
        assertEquals("1500", arrived("loading").get("31"));
        SdkApi.onEventEnd("fight");
        SdkApi.onEvent("marker2", false);
        arrived("marker2");
        assertEquals(1, collector.named("fight").size());
    }

    @Test
    public void offlineEventsAreCachedAndUploadedAtTheNextStart() throws Exception {
        arrived("cc_init");
        Start.network(0, null);
        SdkApi.onEvent("bag_full", true);
        SdkApi.onEvent("shop_open", false);
        SdkApi.onEvent("shop_close", false);
        waitFor(() -> {
            try {
                return cached("h").contains("bag_full") && cached("l").contains("shop_close");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(cached("l").contains("shop_open"));
        assertTrue(collector.named("bag_full").isEmpty());

        Start.network(ConnectivityManager.TYPE_WIFI, "WIFI");
        SdkRun.startGame();
        arrived("bag_full");
        arrived("shop_open");
        arrived("shop_close");
        waitFor(() -> {
            try {
                return cached("h").isEmpty() && cached("l").isEmpty();
            } catch (Exception e) {
                return false;
            }
        });

        collector.failing = true;
        SdkApi.onEvent("refused", false);
        waitFor(() -> {
            try {
                return cached("h").contains("refused") || cached("l").contains("refused");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void aCacheFileCutShortIsStartedAgain() throws Exception {
        arrived("cc_init");
        Start.network(0, null);
        SdkApi.onEvent("shop_open", false);
        waitForCached("l", "shop_open");
        File file = new File(EventCache.getFileRootDir(), "l").listFiles()[0];
        byte[] whole = Files.readAllBytes(file.toPath());
        Files.write(file.toPath(), Arrays.copyOf(whole, whole.length / 2));
        SdkApi.onEvent("shop_close", false);
        waitForCached("l", "shop_close");
    }

    @Test
    public void theDeviceIsKnownWithoutThePhoneStateAndDespiteACorruptRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        ReflectionHelpers.setStaticField(DeviceInfo.class, "deviceInfo", null);
        SdkApi.onEvent("bag_full", false);
        assertEquals("", arrived("bag_full").get("21"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.setStaticField(UniqIdManager.class, "uniqId", null);
        new UniqIdManager().getUniqId(app);
        assertTrue(new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "clog").exists());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "clog").exists());
        ReflectionHelpers.setStaticField(UniqIdManager.class, "uniqId", null);
        app.getSharedPreferences("coco_pref", 0).edit().putString("cocouid", "{\"uniqid\":").commit();
        String id = new UniqIdManager().getUniqId(app);
        assertTrue(id != null && !id.isEmpty());
    }

    @Test
    public void activeLoginAndLogoutAreSystemEvents() throws Exception {
        SdkRun.game.pause().resume().pause();
        Account hero = Account.createAccount("20001");
        hero.setName("hero01");
        hero.setGameServer("s1");
        Start.network(0, null);
        Account.accountLogin(hero);
        Account.accountLogout();
        waitForCached("h", "cc_logout");
        JSONArray stored = new JSONArray(cached("h").replace("][", ","));
        boolean withAccount = false;
        for (int i = 0; i < stored.length(); i++) {
            withAccount |= stored.getJSONObject(i).getString("e").equals("cc_login")
                    && stored.getJSONObject(i).getJSONObject("u").getString("28").equals("20001");
        }
        assertTrue(withAccount);
        assertTrue(cached("h").contains("cc_active"));

        Start.network(ConnectivityManager.TYPE_WIFI, "WIFI");
        SdkRun.startGame();
        arrived("cc_active");
        arrived("cc_login");
        arrived("cc_logout");
        assertFalse(arrived("cc_login").get("99").isEmpty());
    }
}
