package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.lua.SdkRun.lua;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.Start;
import stubs.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class LuaBridgeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();

    @org.junit.After
    public void tearDown() throws Exception {
        SdkRun.quiesce();
    }

    @Test
    public void configStringsComeFromResourcesThePackageAndTheUpdate() throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        UpdateServer server = new UpdateServer(tmp.newFolder()).start();
        try {
            Start.install();
            app.getSharedPreferences("Legend", Context.MODE_PRIVATE).edit().putInt("isFirstInstall", 1).commit();
            app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                    .putString("android-version-name", "3.2.0").putString("android-assets-version", "4").commit();
            server.offerAssets("4");
            Start.next(Robolectric.buildActivity(UpdateActivity.class).setup().get());
        } finally {
            server.stop();
        }
        SdkRun.startGame();
        assertEquals("860000000000001", LuaJavaBridge.getConfigString("system_code"));
        assertEquals(Build.MODEL.replace(" ", ""), LuaJavaBridge.getConfigString("system_name"));
        assertEquals("Legend", LuaJavaBridge.getConfigString("platform_name"));
        assertEquals("legend", LuaJavaBridge.getConfigString("platform_tag"));
        assertEquals("1", LuaJavaBridge.getConfigString("platform_id"));
        assertEquals("3.2.0", LuaJavaBridge.getConfigString("version_name"));
        assertEquals("320", LuaJavaBridge.getConfigString("version_code"));
        assertEquals("{\"client_url\":\"\",\"update_url\":\"" + UpdateServer.UPDATE_URL + "\"}",
                LuaJavaBridge.getConfigString("address_list").replace("\\/", "/"));
        assertEquals("4", LuaJavaBridge.getConfigString("assets_code"));
        android.util.DisplayMetrics dm = app.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels + "|" + dm.heightPixels, LuaJavaBridge.getConfigString("device_size"));
        assertEquals("", LuaJavaBridge.getConfigString("no_such_key"));
    }

    @Test
    public void netStateIsNoneMobileOrWifi() throws Exception {
        SdkRun.startGame();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        assertEquals(2, LuaJavaBridge.getNetState());
        wifi.setWifiEnabled(false);
        Start.network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        assertEquals(1, LuaJavaBridge.getNetState());
        Start.network(0, null);
        assertEquals(0, LuaJavaBridge.getNetState());
    }

    @Test
    public void alertAndInputDialogsAnswerLua() throws Exception {
        SdkRun.startGame();
        LuaJavaBridge.showAlertDialog("提示", "确定退出吗？", "确定", "取消", 11);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出吗？", shadowOf(alert).getMessage().toString());
        assertNotNull(((android.widget.ImageView) alert.findViewById(android.R.id.icon)).getDrawable());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("11:OK", Cocos2dxLuaJavaBridge.received.get(0));
        assertTrue(Cocos2dxLuaJavaBridge.released.contains(11));

        LuaJavaBridge.showAlertDialog("提示", "再试一次？", "确定", "取消", 12);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("12:CANCEL", Cocos2dxLuaJavaBridge.received.get(1));

        LuaJavaBridge.showInputText("角色名", "确定", "取消", 13);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("龙骑士");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("13:龙骑士", Cocos2dxLuaJavaBridge.received.get(2));
        LuaJavaBridge.showInputText("角色名", "确定", "取消", 14);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("14:fail", Cocos2dxLuaJavaBridge.received.get(3));
        assertTrue(Cocos2dxLuaJavaBridge.released.contains(14));
    }

    @Test
    public void toastLengthFollowsTheDelay() throws Exception {
        SdkRun.startGame();
        LuaJavaBridge.showToast("已保存", 2);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        LuaJavaBridge.showToast("背包已满", 3);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void webViewShowsHandsOnCommandsAndHides() throws Exception {
        AppActivity game = SdkRun.startGame();
        WindowManager wm = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        int before = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size();
        LuaJavaBridge.showWebView("http://notice.example/index.html", 800, 600);
        WebView web = LuaJavaBridge.webView;
        assertEquals(before + 1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
        assertEquals("http://notice.example/index.html", ((ShadowWebView) Shadow.extract(web)).getLastLoadedUrl());

        ((ShadowWebView) Shadow.extract(web)).getWebViewClient().shouldOverrideUrlLoading(web, "http://notice.example/go?yilecmd_open_shop_yilecmd");
        ShadowLooper.idleMainLooper();
        assertEquals("webcmd|open_shop", lua(1));
        ((ShadowWebView) Shadow.extract(web)).getWebViewClient().shouldOverrideUrlLoading(web, "http://notice.example/page2.html");
        ShadowLooper.idleMainLooper();
        assertEquals(1, Cocos2dxLuaJavaBridge.received.size());

        LuaJavaBridge.hideWebView();
        assertEquals(before, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
        assertNull(LuaJavaBridge.webView);
    }

    @Test
    public void oneSpinnerAtATime() throws Exception {
        SdkRun.startGame();
        LuaJavaBridge.showActivityIndicator("请稍候", "正在连接服务器");
        ProgressDialog first = LuaJavaBridge.pd;
        assertTrue(first.isShowing());
        LuaJavaBridge.showActivityIndicator("请稍候", "再次连接");
        assertTrue(first == LuaJavaBridge.pd);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        LuaJavaBridge.hideActivityIndicator();
        assertFalse(first.isShowing());
        assertNull(LuaJavaBridge.pd);
    }

    @Test
    public void openUrlViewsIt() throws Exception {
        AppActivity game = SdkRun.startGame();
        LuaJavaBridge.openURL("http://bbs.example/legend");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://bbs.example/legend", view.getDataString());
    }
}
