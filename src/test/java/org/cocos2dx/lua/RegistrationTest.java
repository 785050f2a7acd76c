package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.lua.SdkRun.click;
import static org.cocos2dx.lua.SdkRun.lua;
import static org.cocos2dx.lua.SdkRun.nextScreen;
import static org.cocos2dx.lua.SdkRun.view;
import static org.cocos2dx.lua.SdkRun.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetec.sdk.agreement.UserAgreement;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.ui.account.CaptchaPage;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private SignInServer server;

    @Before
    public void setUp() throws Exception {
        server = new SignInServer().start();
        server.addUser("hero01", "13800000001", "secret1");
        server.addUser("", "13800000001", "secret9");
        SdkRun.startGame();
    }

    @After
    public void tearDown() throws Exception {
        SdkRun.quiesce();
        server.stop();
    }

    private Activity loginPage() throws Exception {
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        return nextScreen();
    }

    private static void sim(boolean present) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(present ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(tm).setSubscriberId("460001234567890");
    }

    private static String text(Activity page, String id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    private static void type(Activity page, String id, String value) {
        ((TextView) view(page, id)).setText(value);
    }

    private static String pageError(Activity page) throws Exception {
        waitFor(() -> ((TextView) view(page, "errorinfo_page")).getVisibility() == View.VISIBLE);
        return text(page, "errorinfo_page");
    }

    /** The radio's part: the SMS that the page sent is reported sent (or failed) as Android does. */
    private static void smsSent(int resultCode) throws Exception {
        waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent("COCO_SENT_SMS_ACTION"), null, null, null,
                resultCode, null, null);
    }

    /** The one-click page, its registration asked for and its SMS gone out. */
    private Activity oneClickSmsSent() throws Exception {
        sim(true);
        click(loginPage(), "user_login_regist");
        Activity akey = nextScreen();
        ((CheckBox) view(akey, "cb_accept_eula")).setChecked(true);
        click(akey, "key_regist");
        smsSent(Activity.RESULT_OK);
        return akey;
    }

    @Test
    public void oneClickRegistrationSendsTheMidBySmsAndSignsIn() throws Exception {
        sim(true);
        click(loginPage(), "user_login_regist");
        Activity akey = nextScreen();
        click(akey, "key_regist");
        assertEquals("请先阅读并同意用户注册协议", text(akey, "errorinfo_page"));
        assertTrue(((CheckBox) view(akey, "cb_accept_eula")).isChecked());

        click(akey, "key_regist");
        smsSent(Activity.RESULT_OK);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10658000", sms.getDestinationAddress());
        assertTrue(server.requests.contains("POST /1/req/lmid"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity success = nextScreen();
        SignInServer.User user = server.users.get(2);
        assertEquals(user.ph, text(success, "tv_un"));
        assertEquals(sms.getText(), new String(server.bodies.get(server.requests.indexOf("POST /1/usr/proreg"))).split("mid=")[1].split("&")[0]);
        assertEquals(user.uid, SdkSession.getInstance().getLoginedUser().getUid());
        assertEquals(user.pwd, SignInServer.md5(text(success, "tv_pwd_init")));

        click(success, "bt_enter_game");
        JSONObject dict = new JSONObject(lua(1));
        assertEquals("0", dict.getString("state"));
        assertEquals(user.coco, dict.getString("coco"));
    }

    @Test
    public void oneClickRegistrationWhoseSmsFailsOffersThePhone() throws Exception {
        Activity akey = oneClickSmsSent(); // an earlier send in this process went out; this one fails
        click(akey, "key_regist");
        smsSent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        Activity failure = nextScreen();
        assertEquals("cc_page_regist_failure", failure.getIntent().getStringExtra("name"));
        assertNotNull(view(failure, "et_phone"));
    }

    @Test
    public void oneClickRegistrationTheServiceNeverConfirmsEndsInAnError() throws Exception {
        Activity akey = oneClickSmsSent();
        server.mids.clear(); // the SMS never reaches the service
        waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return view(akey, "errorinfo_page").getVisibility() == View.VISIBLE;
        });
        assertEquals(6, server.requests.stream().filter("POST /1/usr/proreg"::equals).count());
        assertEquals("注册失败，请稍后再试", pageError(akey));
    }

    @Test
    public void phoneRegistrationByCodeAndANewPassword() throws Exception {
        sim(false);
        click(loginPage(), "user_login_regist");
        Activity phonePage = nextScreen();
        click(phonePage, "tv_accept_eula");
        type(phonePage, "et_phone", "2380000000");
        click(phonePage, "bt_get_captcha");
        assertEquals("请输入正确的手机号", text(phonePage, "errorinfo_text"));
        type(phonePage, "et_phone", "13900000007");
        click(phonePage, "bt_get_captcha");

        Activity verify = nextScreen();
        assertEquals("60秒后可重新获取", text(verify, "tv_countdown"));
        waitFor(() -> text(verify, "tv_countdown").equals("59秒后可重新获取"));
        ReflectionHelpers.setField(CaptchaPage.getInstance(), "countdown", 0);
        waitFor(() -> view(verify, "tv_resend_captcha").getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, view(verify, "ll_countdown").getVisibility());

        type(verify, "et_captcha", "123");
        click(verify, "bt_regist");
        assertEquals("请输入正确的验证码", text(verify, "errorinfo_text"));
        type(verify, "et_captcha", server.codes.get("13900000007"));
        click(verify, "bt_regist");
        Activity success = nextScreen();
        assertEquals("13900000007", text(success, "tv_un"));

        type(success, "et_pwd", "newpass7");
        click(success, "bt_enter_game");
        assertEquals("0", new JSONObject(lua(1)).getString("state"));
        assertTrue(server.requests.contains("POST /1/usr/prolpwd"));
        assertEquals(SignInServer.md5("newpass7"), server.users.get(2).pwd);
    }

    @Test
    public void phoneAlreadyKnownGoesToSetItsPassword() throws Exception {
        sim(false);
        click(loginPage(), "user_login_regist");
        Activity phonePage = nextScreen();
        click(phonePage, "tv_accept_eula");
        type(phonePage, "et_phone", "13800000001");
        click(phonePage, "bt_get_captcha");
        Activity verify = nextScreen();
        type(verify, "et_captcha", server.codes.get("13800000001"));
        click(verify, "bt_regist");
        Activity password = nextScreen();
        assertEquals("cc_page_set_new_password", password.getIntent().getStringExtra("name"));
        assertEquals("13800000001", text(password, "tv_un"));
    }

    @Test
    public void nameRegistrationChecksItsInputAndSignsIn() throws Exception {
        sim(false);
        click(loginPage(), "user_login_regist");
        click(nextScreen(), "tv_regist_account");
        Activity page = nextScreen();
        type(page, "et_un", "abc1");
        type(page, "ed_pwd", "secret3");
        click(page, "bt_regist");
        assertEquals("请先阅读并同意用户注册协议", text(page, "errorinfo_page"));
        String[][] refused = {{"ab1", "secret3", "1006"}, {"abcd", "secret3", "1006"}, {"abc1", "12345", "1008"},
                {"abc1", "secret 3", "1009"}};
        String[] texts = {"用户名需4位以上，且包含字母和数字", "用户名需4位以上，且包含字母和数字", "密码不能少于6位", "密码只能包含字母、数字和下划线"};
        for (int i = 0; i < refused.length; i++) {
            type(page, "et_un", refused[i][0]);
            type(page, "ed_pwd", refused[i][1]);
            click(page, "bt_regist");
            assertEquals(refused[i][2], texts[i], text(page, "errorinfo_text"));
        }
        type(page, "et_un", "hero01");
        type(page, "ed_pwd", "secret3");
        click(page, "bt_regist");
        assertEquals("用户名已存在", pageError(page));

        type(page, "et_un", "rogue03");
        click(page, "bt_regist");
        JSONObject dict = new JSONObject(lua(1));
        assertEquals("0", dict.getString("state"));
        assertEquals("rogue03", dict.getString("un"));
        assertEquals(SignInServer.md5("secret3"), server.users.get(2).pwd);
    }

    private Activity resetByPhone(String phone) throws Exception {
        Activity login = loginPage();
        click(login, "login_question");
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(login.getResources().getIdentifier("fowget_pwd", "id", login.getPackageName())).performClick();
        ShadowLooper.idleMainLooper();
        Activity reset = nextScreen();
        type(reset, "et_phone", phone);
        click(reset, "bt_get_captcha");
        Activity verify = nextScreen();
        assertEquals("下一步", text(verify, "bt_regist"));
        type(verify, "et_captcha", server.codes.get(phone));
        click(verify, "bt_regist");
        return nextScreen();
    }

    private void setPassword(Activity page, String password) throws Exception {
        type(page, "et_pwd", password);
        click(page, "bt_pwd");
    }

    @Test
    public void forgottenPasswordOfOneAccount() throws Exception {
        server.addUser("mage02", "13800000002", "secret2");
        Activity page = resetByPhone("13800000002");
        assertEquals("mage02", text(page, "tv_un"));
        setPassword(page, "12345");
        assertEquals("密码不能少于6位", text(page, "errorinfo_text"));
        setPassword(page, "renewed2");
        JSONObject dict = new JSONObject(lua(1));
        assertEquals("0", dict.getString("state"));
        assertEquals("mage02", dict.getString("un"));
        assertEquals(SignInServer.md5("renewed2"), server.users.get(2).pwd);
    }

    @Test
    public void forgottenPasswordOfSeveralAccountsPicksOne() throws Exception {
        Activity select = resetByPhone("13800000001");
        ListView list = view(select, "list_user");
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        shadowOf(list).performItemClick(1);
        ShadowLooper.idleMainLooper();
        Activity page = nextScreen();
        assertEquals("hero01", text(page, "tv_un"));
        setPassword(page, "renewed9");
        assertEquals("hero01", new JSONObject(lua(1)).getString("un"));
        assertEquals(SignInServer.md5("renewed9"), server.users.get(0).pwd);
        assertEquals(SignInServer.md5("secret9"), server.users.get(1).pwd);
    }

    @Test
    public void agreementContactBackAndClose() throws Exception {
        sim(false);
        Activity login = loginPage();
        click(login, "login_question");
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(login.getResources().getIdentifier("contacts", "id", login.getPackageName())).performClick();
        ShadowLooper.idleMainLooper();
        Activity contact = nextScreen();
        assertEquals("cc_page_contact_customer", contact.getIntent().getStringExtra("name"));
        click(contact, "btn_back");
        assertEquals("cc_page_user_login", nextScreen().getIntent().getStringExtra("name"));

        click(login, "user_login_regist");
        Activity phonePage = nextScreen();
        click(phonePage, "bt_eula");
        Activity agreement = nextScreen();
        assertEquals(android.text.Html.fromHtml(UserAgreement.agreementHtml).toString(), text(agreement, "license"));
        assertTrue(text(agreement, "license").contains("用户注册协议"));
        click(agreement, "btn_back");
        Activity back = nextScreen();
        assertEquals("cc_page_regist_captcha", back.getIntent().getStringExtra("name"));

        click(back, "tv_regist_account");
        Activity userPage = nextScreen();
        userPage.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals("cc_page_regist_captcha", nextScreen().getIntent().getStringExtra("name"));
        click(userPage, "btn_close");
        assertEquals("-1", new JSONObject(lua(1)).getString("state"));
    }
}
