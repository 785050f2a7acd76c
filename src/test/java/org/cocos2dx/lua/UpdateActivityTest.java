package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private UpdateServer server;
    private final List<String> tips = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        server = new UpdateServer(tmp.newFolder("served"));
        put(server.folder, "src/a.lua", "print('a')");
        put(server.folder, "src/b.lua", "print('b2')");
        put(server.folder, "res/c.png", "ccc");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstRunUnpacksTheResourcePackAndChecksTheClient() throws Exception {
        server.start();
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        Intent game = runUntilStarted(screen);

        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(new File(app.getFilesDir(), "src/main.lua").isFile());
        assertTrue(new File(app.getFilesDir(), "res/version.txt").isFile());
        assertEquals("3.2.0", prefs().getString("android-version-name", ""));
        assertEquals("0", prefs().getString("android-assets-version", ""));
        String check = server.requests.get(0);
        assertTrue(check, check.startsWith("GET /update?pid=1&ptag=legend&platform=android&versionName=3.2.0&versionCode=320&assetsCode=0&"));
    }

    @Test
    public void newClientOpensItsUrl() throws Exception {
        installed("0");
        server.clientVersionCode = 321;
        server.clientUrl = "http://update.example/client/legend.apk";
        server.start();
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        AlertDialog dialog = waitForDialog();

        assertEquals("检查到游戏更新", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://update.example/client/legend.apk", view.getDataString());
        assertEquals(1, server.requests.size());
    }

    @Test
    public void newAssetsDownloadOnlyWhatDiffers() throws Exception {
        installed("1");
        File upd = new File(app.getFilesDir(), "upd");
        put(upd, "src/a.lua", "print('a')");
        put(upd, "src/b.lua", "print('b1')");
        server.offerAssets("2");
        server.start();
        UpdateActivity screen = watched(Robolectric.buildActivity(UpdateActivity.class).setup().get());
        Intent game = runUntilStarted(screen);

        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        List<String> files = new ArrayList<String>(server.requests.subList(2, server.requests.size()));
        files.sort(null);
        assertEquals(List.of("GET /res/res/c.png", "GET /res/src/b.lua"), files);
        assertEquals("print('b2')", read(new File(upd, "src/b.lua")));
        assertEquals("ccc", read(new File(upd, "res/c.png")));
        assertTrue(tips.toString(), tips.contains("正在下载c.png...文件大小为0.0MB...")
                && tips.contains("正在下载b.lua...文件大小为0.0MB...") && tips.contains("已更新到最新资源"));
        assertTrue(screen.mBarUpdate.getProgress() > 7);
        assertEquals("2", prefs().getString("android-assets-version", ""));
        assertEquals("2", screen.mTextAssets.getText().toString());
    }

    @Test
    public void anUpdateThatCannotFinishStartsTheGameOnceWithTheOldAssets() throws Exception {
        installed("1");
        server.offerAssets(null); // the reply lacks its version
        server.start();
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        Thread.sleep(500);
        System.gc(); // memory is collected while the answer waits for the main thread
        runUntilStarted(screen);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("1", prefs().getString("android-assets-version", ""));

        put(new File(app.getFilesDir(), "upd"), "res/c.png/in-the-way", "x"); // a folder stands where a file goes
        server.offerAssets("2");
        Intent game = runUntilStarted(Robolectric.buildActivity(UpdateActivity.class).setup().get());
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, server.requests.stream().filter("GET /res/res/c.png"::equals).count());
        assertEquals("1", prefs().getString("android-assets-version", ""));
    }

    @Test
    public void currentAssetsOrNoServerGoStraightToTheGame() throws Exception {
        installed("3");
        server.offerAssets("3");
        server.clientVersionCode = 320; // the client this one already is
        server.clientUrl = "http://update.example/client/legend.apk";
        server.start();
        UpdateActivity screen = watched(Robolectric.buildActivity(UpdateActivity.class).setup().get());
        Intent game = runUntilStarted(screen);
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        assertEquals("当前已是最新资源", screen.mTextTip.getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(2, server.requests.size());

        server.stop();
        game = runUntilStarted(Robolectric.buildActivity(UpdateActivity.class).setup().get());
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsTheErrorAndDownloadsNothing() throws Exception {
        server.start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络连接错误,请检查后重新打开游戏", shadowOf(dialog).getMessage().toString());
        assertFalse(new File(app.getFilesDir(), "src/main.lua").exists());
        assertTrue(server.requests.isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private void installed(String assetsVersion) {
        app.getSharedPreferences("Legend", Context.MODE_PRIVATE).edit().putInt("isFirstInstall", 1).commit();
        prefs().edit().putString("android-version-name", "3.2.0").putString("android-assets-version", assetsVersion).commit();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    /** Records every tip the screen shows from now on. */
    private UpdateActivity watched(UpdateActivity screen) {
        screen.mTextTip.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) { tips.add(s.toString()); }
        });
        return screen;
    }

    private Intent runUntilStarted(UpdateActivity screen) throws Exception {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started; tips: " + tips + " requests: " + server.requests);
    }

    private static AlertDialog waitForDialog() throws Exception {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null) return dialog;
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog");
    }

    private static void put(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
