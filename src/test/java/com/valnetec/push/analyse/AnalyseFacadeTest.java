package com.valnetec.push.analyse;

import static com.cocos.PushRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.cocos.push.service.PushUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import org.cocos2dx.lua.SdkRun;

import stubs.CollectorServer;
import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class AnalyseFacadeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CollectorServer collector;

    @Before
    public void setUp() throws Exception {
        collector = new CollectorServer().start();
        Start.install();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void tearDown() throws Exception {
        SdkRun.quiesce();
        collector.stop();
    }

    /** A fresh process of the app, which starts the kit. */
    private void startKit() throws Exception {
        for (Class<?> type : new Class<?>[] {AppInfo.class, SettingManager.class, EventManager.class, AnalyseFacade.class,
                com.valnetec.sdkmodel.helper.SystemInfo.class}) {
            for (Field f : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()
                        && !f.getType().equals(String.class) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Field initialized = AnalyseFacade.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        com.valnetec.sdkmodel.helper.SystemInfo.getInstance(app);
        AnalyseFacade.init(app, "stats-app-1", "7");
        // the kit's thread is looping before the test goes on (Robolectric quits loopers that are not, between tests)
        CountDownLatch looping = new CountDownLatch(1);
        EventDispatcher.post(() -> ExecuteHandler.getHandler().post(looping::countDown));
        assertTrue(looping.await(10, TimeUnit.SECONDS));
    }

    private List<String> uploaded() {
        List<String> ids = new ArrayList<String>();
        synchronized (collector.uploads) {
            for (Map<String, String> u : collector.uploads) ids.add(u.get("path") + ":" + u.get("e"));
        }
        return ids;
    }

    private static String cached(String level) throws Exception {
        StringBuilder all = new StringBuilder();
        File[] files = new File(PushUtils.getStorageDir() + "joyCache/analyse/stats-app-1/" + level).listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.length() > 0) all.append(PushUtils.decompress(PushUtils.readFile(f)));
        }
        return all.toString();
    }

    @Test
    public void initFetchesAndCachesSettingsAndRecordsInit() throws Exception {
        collector.settings.put("analyse", new JSONObject().put("retry", "120"));
        startKit();
        waitFor(() -> uploaded().contains("/as:cc_init"));
        Map<String, String> init = collector.uploads.get(0);
        assertEquals("stats-app-1", init.get("7"));
        assertEquals("7", init.get("9"));
        waitFor(() -> collector.requests.stream().anyMatch(r -> r.startsWith("GET /as/s?")));
        String request = collector.requests.stream().filter(r -> r.startsWith("GET /as/s?")).findFirst().get();
        Map<String, String> asked = CollectorServer.fields(request.substring(request.indexOf('?') + 1));
        assertEquals(PushUtils.md5(asked.get("4") + "&0.1.7&stats-app-1&3.2.0&7&" + asked.get("47") + "&"), asked.get("99"));
        waitFor(() -> AnalyseConfig.getRetrySeconds() == 120);

        collector.failing = true;
        startKit();
        assertEquals(120, AnalyseConfig.getRetrySeconds());
    }

    @Test
    public void eventsAreCheckedSentOnWifiAndCachedOnMobile() throws Exception {
        startKit();
        waitFor(() -> uploaded().contains("/as:cc_init"));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("level", 12);
        params.put("zone", "east");
        AnalyseFacade.getEventReporter().recordEventWithParams("bad name!", "", params, false);
        Map<String, Object> badParams = new HashMap<String, Object>(params);
        badParams.put("items", new ArrayList<String>());
        AnalyseFacade.getEventReporter().recordEventWithParams("levelup", "", badParams, false);
        AnalyseFacade.getEventReporter().recordEventWithParams("levelup", "hero", params, false);
        AnalyseFacade.getEventReporter().recordEvent("boss", true);
        waitFor(() -> uploaded().contains("/as:cc_levelup") && uploaded().contains("/as:cc_boss"));
        assertEquals(3, collector.uploads.size());
        Map<String, String> levelup = collector.uploads.stream().filter(u -> "cc_levelup".equals(u.get("e"))).findFirst().get();
        assertEquals("hero", levelup.get("lb"));
        assertEquals(12, new JSONObject(levelup.get("p")).getInt("level"));
        String query = collector.requests.stream().filter(r -> r.contains("e=cc_levelup")).findFirst().get();
        String signed = query.substring(query.indexOf('?') + 1, query.lastIndexOf("&99=") + 1);
        assertEquals(PushUtils.md5(signed), levelup.get("99"));

        Start.network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        AnalyseFacade.getEventReporter().recordEvent("shop", false);
        AnalyseFacade.getEventReporter().recordEvent("arena", true);
        waitFor(() -> {
            try {
                return cached("l").contains("cc_shop") && cached("h").contains("cc_arena");
            } catch (Exception e) {
                return false;
            }
        });
        assertFalse(uploaded().contains("/as:cc_shop"));
        startKit();
        waitFor(() -> uploaded().contains("/as:cc_shop") && uploaded().contains("/as:cc_arena"));
        waitFor(() -> {
            try {
                return !cached("l").contains("cc_shop") && !cached("h").contains("cc_arena");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void serverSettingsMoveTheUrlAndKeepUploadsToWifi() throws Exception {
        collector.settings.put("analyse", new JSONObject().put("url", "http://analytics.example/as2").put("wifi", "true"));
        startKit();
        waitFor(() -> AnalyseConfig.isWifiOnly());
        AnalyseFacade.getEventReporter().recordEvent("quest", false);
        waitFor(() -> uploaded().contains("/as2:cc_quest"));

        Start.network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        AnalyseFacade.getEventReporter().recordEvent("craft", false);
        startKit();
        waitFor(() -> AnalyseConfig.isWifiOnly());
        Thread.sleep(500);
        assertFalse(uploaded().contains("/as2:cc_craft"));
        Start.network(ConnectivityManager.TYPE_WIFI, "WIFI");
        startKit();
        waitFor(() -> uploaded().contains("/as2:cc_craft"));
    }

    @Test
    public void deviceFieldsFollowThePhonesPermissions() throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setReadPhoneStatePermission(false);
        ReflectionHelpers.setStaticField(DeviceInfo.class, "deviceInfo", null);
        startKit();
        waitFor(() -> uploaded().contains("/as:cc_init"));
        assertEquals("", collector.uploads.get(0).get("21"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4100, 31337);
        shadowOf(tm).setCellLocation(cell);
        ReflectionHelpers.setStaticField(DeviceInfo.class, "deviceInfo", null);
        AnalyseFacade.getEventReporter().recordEvent("quest", false);
        waitFor(() -> uploaded().contains("/as:cc_quest"));
        Map<String, String> quest = collector.uploads.stream().filter(u -> "cc_quest".equals(u.get("e"))).findFirst().get();
        assertEquals("GSM", quest.get("53"));
        assertEquals("31337", quest.get("60"));
    }

    @Test
    public void recordTextCarriesTheEventAndTheDevice() throws Exception {
        startKit();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gold", 50);
        String record = EventTracker.buildEventRecord(app, "buy", params);
        String[] active = record.split("\036");
        assertEquals("buy", active[3]);
        assertEquals("{\"gold\":50}", active[4]);
        String[] device = active[5].split("\037", -1);
        assertEquals("android", device[0]);
        assertEquals(android.os.Build.MODEL, device[1]);
        assertEquals("WIFI", device[6]);
        assertTrue(EventTracker.checkEventId("buy"));

        String list = EventTracker.buildRecordList(List.of("a", "b"));
        assertEquals(2, list.split("\035").length);
        assertTrue(list.split("\035")[1].endsWith("\036b"));
        assertEquals("", EventTracker.buildRecordList(new ArrayList<String>()));
    }
}
