package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.lua.SdkRun.click;
import static org.cocos2dx.lua.SdkRun.lua;
import static org.cocos2dx.lua.SdkRun.nextScreen;
import static org.cocos2dx.lua.SdkRun.view;
import static org.cocos2dx.lua.SdkRun.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnetec.sdk.UniqIdManager;
import com.valnetec.sdk.analyse.CocoAnalyse;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.ui.CCActivity;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdk.ui.widget.CCSpinner;
import com.valnetec.sdk.ui.widget.LoadingDialog;
import com.valnetec.sdkmodel.helper.UserCache;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private SignInServer server;
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        server = new SignInServer().start();
        server.addUser("hero01", "13800000001", "secret1");
        server.addUser("mage02", "13800000002", "secret2");
        game = SdkRun.startGame();
    }

    @After
    public void tearDown() throws Exception {
        SdkRun.quiesce();
        server.stop();
    }

    private Activity openLogin() throws Exception {
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        return nextScreen();
    }

    private void type(Activity page, String name, String password) {
        ((EditText) view(page, "ed_name")).setText(name);
        ((EditText) view(page, "ed_pwd")).setText(password);
        click(page, "ed_loginbutn");
    }

    @Test
    public void gameStartsTheSdkWithTheManifestIds() throws Exception {
        assertEquals("10001", SdkSession.getInstance().getAppId());
        assertEquals("1", SdkSession.getInstance().getChannelId());
        assertTrue(CocoAnalyse.isInit());

        Activity page = openLogin();
        type(page, "hero01", "secret1");
        lua(1);
        assertTrue(CCLoading.successDialog != null);
        SdkRun.game.pause().resume();
        assertFalse(isAttached(CCLoading.successDialog));
    }

    @Test
    public void deviceIdStaysInTheAppsOwnFoldersAndOutlivesACorruptRecord() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.setStaticField(UniqIdManager.class, "uniqId", null);
        new UniqIdManager().getUniqId(game);
        assertTrue(new File(game.getExternalFilesDir(Environment.DIRECTORY_DCIM), "clog").exists());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "clog").exists());

        ReflectionHelpers.setStaticField(UniqIdManager.class, "uniqId", null);
        game.getSharedPreferences("coco_pref", 0).edit().putString("cocouid", "{\"uniqid\":").commit();
        String id = new UniqIdManager().getUniqId(game);
        assertTrue(id != null && !id.isEmpty());
    }

    @Test
    public void passwordLoginHandsLuaTheUser() throws Exception {
        final Activity page = openLogin();
        type(page, "", "");
        assertEquals("用户名和密码不能为空", ((TextView) view(page, "errorinfo_text")).getText().toString());

        server.addUser("tom&jerry", "", "secret3");
        type(page, "tom&jerry", "wrong1");
        waitFor(() -> ((TextView) view(page, "errorinfo_page")).getVisibility() == View.VISIBLE);
        assertEquals("用户名或密码错误", ((TextView) view(page, "errorinfo_page")).getText().toString());

        type(page, "hero01", "secret1");
        JSONObject dict = new JSONObject(lua(1));
        assertEquals("login", dict.getString("func"));
        assertEquals("0", dict.getString("state"));
        assertEquals("hero01", dict.getString("un"));
        assertEquals(server.users.get(0).coco, dict.getString("coco"));
        assertEquals(server.users.get(0).tkn, dict.getString("tkn"));
        assertTrue(server.bodies.get(server.bodies.size() - 1).length > 0);
        assertTrue(new String(server.bodies.get(server.bodies.size() - 1)).contains("pwd=" + SignInServer.md5("secret1")));
        assertTrue(page.isFinishing());

        click(openLogin(), "btn_close");
        assertEquals("-1", new JSONObject(lua(2)).getString("state"));
    }

    @Test
    public void cachedLoginUsesTheSidAndTheListRemembersUsers() throws Exception {
        type(openLogin(), "hero01", "secret1");
        lua(1);
        Activity page = openLogin();
        // the remembered user signs in by itself; the player switches account instead
        LoadingDialog.currentDialog.findViewById(page.getResources().getIdentifier("ed_loginbutn", "id", page.getPackageName()))
                .performClick();
        type(page, "mage02", "secret2");
        lua(2);

        page = openLogin();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        JSONObject dict = new JSONObject(lua(3));
        assertEquals("0", dict.getString("state"));
        assertEquals("mage02", dict.getString("un"));
        assertTrue(server.requests.get(server.requests.size() - 1).startsWith("POST /1/chk/olsid"));
        assertFalse(new String(server.bodies.get(server.bodies.size() - 1)).contains("pwd="));

        SdkSession.getInstance().setLoginedUser(null);
        UserCache.getInstance(game).deleteCacheUser();
        page = openLogin();
        CCSpinner list = view(page, "cache_user_list");
        assertEquals(2, list.getAdapter().getCount());
        list.setSelection(1);
        assertEquals("hero01", ((EditText) view(page, "ed_name")).getText().toString());
        View item = list.getAdapter().getView(1, null, list);
        item.findViewById(page.getResources().getIdentifier("v_user_delete", "id", page.getPackageName())).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("mage02", UserCache.getInstance(game).readAllCacheUser().get(0).getUn());
        assertEquals(1, UserCache.getInstance(game).readAllCacheUser().size());
    }

    @Test
    public void logoutForgetsTheUserAndTellsLua() throws Exception {
        type(openLogin(), "hero01", "secret1");
        lua(1);
        assertEquals("true", LuaJavaBridge.getPlatformInfo("{\"key\":\"is_login\"}"));
        assertEquals("", LuaJavaBridge.getPlatformInfo("{\"key\":\"no_such_key\"}"));
        LuaJavaBridge.callPlatformFunc("{\"func\":\"logout\"}");
        assertEquals("logout", new JSONObject(lua(2)).getString("func"));
        assertEquals("false", LuaJavaBridge.getPlatformInfo("{\"key\":\"is_login\"}"));
        assertNull(SdkSession.getInstance().getLoginedUser());
        assertNull(UserCache.getInstance(game).readLatestCacheUser());
    }

    @Test
    public void payReachesTheSdkAndItsResultReachesLua() throws Exception {
        LuaJavaBridge.callPlatformFunc("{\"func\":\"pay\",\"order\":\"o-1\",\"number\":6}");
        JSONObject dict = new JSONObject(lua(1));
        assertEquals("pay", dict.getString("func"));
        assertEquals("1", dict.getString("cc_code"));
        assertEquals("用户未登录", dict.getString("cc_msg"));
        assertEquals("6", dict.getJSONObject("cc_info").getString("money"));
        assertEquals("o-1", dict.getJSONObject("cc_info").getString("ext"));
    }

    private static boolean isAttached(Object window) throws Exception {
        java.lang.reflect.Field f = window.getClass().getDeclaredField("attached");
        f.setAccessible(true);
        return f.getBoolean(window);
    }
}
