package com.valnetec.sdk.pay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.lua.SdkRun.click;
import static org.cocos2dx.lua.SdkRun.nextScreen;
import static org.cocos2dx.lua.SdkRun.view;
import static org.cocos2dx.lua.SdkRun.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.pay.CCPay;
import com.valnetec.sdk.pay.result.PayUtils;
import com.valnetec.sdk.user.UserInfo;
import com.valnetec.sdkmodel.helper.UserCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.SdkRun;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private PayServer server;
    private AppActivity game;
    private final List<JSONObject> results = Collections.synchronizedList(new ArrayList<JSONObject>());

    @Before
    public void setUp() throws Exception {
        server = new PayServer().start();
        game = SdkRun.startGame();
        PayTask.status = "6001";
        PayTask.accountExists = false;
        PayTask.orders.clear();
    }

    @After
    public void tearDown() throws Exception {
        SdkRun.quiesce();
        server.stop();
    }

    private void signIn() {
        UserInfo user = new UserInfo();
        user.set("20001", "hero01", "13800000001", "c20001", "s1", "t1");
        SdkSession.getInstance().setLoginedUser(user);
    }

    private JSONObject pay(String price) throws Exception {
        int before = results.size();
        CCPay.startPay(game, price, "元宝", price + "元宝", "o-" + price, result -> {
            try {
                results.add(new JSONObject(result));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result(before + 1);
    }

    private JSONObject result(int count) throws Exception {
        waitFor(() -> results.size() >= count);
        return results.get(count - 1);
    }

    /** A pay of 6 whose pay list the signature check refused; then the route the list would take. */
    private Activity route(String coins, String... methods) throws Exception {
        signIn();
        assertEquals("验签失败", pay("6").getString("cc_msg"));
        StringBuilder list = new StringBuilder("[");
        for (int i = 0; i < methods.length; i += 2) {
            list.append(i == 0 ? "" : ",").append("{\"type_ename\":\"").append(methods[i]).append("\",\"type_cname\":\"")
                    .append(methods[i + 1]).append("\"}");
        }
        PayManager.getInstance().cocoCoins = coins;
        PayListManager.getInstance().clean();
        PayListManager.getInstance().makeAllList(list.append("]").toString());
        PayManager.getInstance().chooseChannel();
        return nextScreen();
    }

    private static String name(Activity page) {
        return page.getIntent().getStringExtra("name");
    }

    private static String text(Activity page, String id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    @Test
    public void startPayChecksItsArgumentsAndTheSignedList() throws Exception {
        assertEquals("参数错误", pay("").getString("cc_msg"));
        assertEquals("参数错误", pay("12345678901").getString("cc_msg"));
        JSONObject noUser = pay("6");
        assertEquals("1", noUser.getString("cc_code"));
        assertEquals("用户未登录", noUser.getString("cc_msg"));
        assertTrue(server.decoded.isEmpty());

        signIn();
        server.coins = "100";
        server.offer("alipay_mobile", "支付宝").offer("coco_coin", "coco币");
        JSONObject refused = pay("6");
        assertEquals("1", refused.getString("cc_code"));
        assertEquals("验签失败", refused.getString("cc_msg"));
        JSONObject asked = new JSONObject(server.decoded.get(server.decoded.size() - 1));
        assertEquals("20001", asked.getString("user_id"));
        assertEquals("10001", asked.getString("app_id"));
        assertEquals(PayApiAccess.rndStr(), asked.getString("rndstr"));
        boolean loadingShown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView msg = dialog.findViewById(game.getResources().getIdentifier("tv_msg2", "id", game.getPackageName()));
            loadingShown |= msg != null && msg.getText().toString().equals("加载支付方式...");
        }
        assertTrue(loadingShown);
    }

    @Test
    public void routeBehindTheCheck() throws Exception {
        assertEquals("cc_pay_page_coco", name(route("10", "coco_coin", "coco币", "alipay_mobile", "支付宝")));

        PayUtils.savePayCache(game, "unionpay_mobile", "银行卡");
        Activity priority = route("0", "alipay_mobile", "支付宝", "unionpay_mobile", "银联");
        assertEquals("cc_pay_page_priority", name(priority));
        assertEquals("使用银行卡支付", text(priority, "pay_priority_btn"));
        UserCache.getInstance(game).saveCacheUserPayOne(new JSONObject().put("pay_type", "junnet_card").put("pay_name", "骏网卡"));

        PayTask.accountExists = true;
        Activity choice = route("0", "alipay_mobile", "支付宝", "easyown_card", "话费卡");
        assertEquals(1, PayTask.orders.size());
        assertEquals("cc_pay_page_selectpayment", name(choice));
        PayTask.accountExists = false;

        Activity four = route("0", "alipay_mobile", "支付宝", "unionpay_mobile", "银联", "easyown_card", "话费卡", "qq_card", "Q币卡");
        assertEquals("cc_pay_page_selectpayment", name(four));
        assertEquals(View.VISIBLE, view(four, "cc_pay_select_3").getVisibility());
        assertEquals(View.GONE, view(four, "cc_pay_select_4").getVisibility());

        Activity coco = route("10", "coco_coin", "coco币", "alipay_mobile", "支付宝", "unionpay_mobile", "银联",
                "easyown_card", "话费卡", "qq_card", "Q币卡");
        click(coco, "pay_other_btn");
        assertEquals("cc_pay_page_selectpayment6", name(nextScreen()));
    }

    @Test
    public void coinPayPaidOrNot() throws Exception {
        Activity coco = route("10", "coco_coin", "coco币");
        assertEquals("coco币余额：10", text(coco, "pay_coco_balance"));
        click(coco, "pay_coco_btn");
        assertEquals("cc_pay_page_payfailed", name(nextScreen()));

        server.paid = true;
        click(route("10", "coco_coin", "coco币"), "pay_coco_btn");
        JSONObject paid = result(3);
        assertEquals("0", paid.getString("cc_code"));
        assertEquals("coco_coin", paid.getJSONObject("cc_info").getString("type"));
        assertTrue(server.decoded.get(server.decoded.size() - 1).contains("29=6&"));
        assertEquals("coco_coin", UserCache.getInstance(game).readPayCache().getString("pay_type"));
    }

    @Test
    public void alipayAndBankCard() throws Exception {
        Activity choice = route("0", "alipay_mobile", "支付宝", "unionpay_mobile", "银联");
        assertEquals("银行卡", ((TextView) view(choice, "cc_pay_select_1").findViewById(
                choice.getResources().getIdentifier("cc_pay_select_text", "id", choice.getPackageName()))).getText().toString());
        click(choice, "cc_pay_select_1");
        assertEquals("cc_pay_page_payfailed", name(nextScreen()));
        assertEquals("expressGateway", new JSONObject(server.decoded.get(1)).getString("alipay"));
        assertTrue(PayTask.orders.get(0).contains("out_trade_no=\"" + server.orders.get(0) + "\""));

        PayTask.status = "9000";
        click(route("0", "alipay_mobile", "支付宝", "unionpay_mobile", "银联"), "cc_pay_select_0");
        JSONObject paid = result(3);
        assertEquals("0", paid.getString("cc_code"));
        assertEquals(server.orders.get(1), paid.getJSONObject("cc_info").getString("order_id"));
        waitFor(() -> server.reported.contains(server.orders.get(1)));
        assertEquals("alipay_mobile", UserCache.getInstance(game).readPayCache().getString("pay_type"));
    }

    @Test
    public void gameAndPhoneCards() throws Exception {
        Activity choice = route("0", "qq_card", "Q币卡", "zhengtu_card", "征途卡", "easyown_card", "话费卡");
        click(choice, "cc_pay_select_1");
        Activity cards = nextScreen();
        assertEquals("Q币卡>>", text(cards, "cc_game_card_0"));
        assertEquals("征途卡>>", text(cards, "cc_game_card_1"));
        assertEquals(View.GONE, view(cards, "cc_game_card_2").getVisibility());
        click(cards, "cc_game_card_0");
        Activity deno = nextScreen();
        assertEquals("10元面额卡", text(deno, "cc_pay_deno_0"));
        assertEquals("30元面额卡", text(deno, "cc_pay_deno_3"));
        click(deno, "cc_pay_deno_0");
        Activity input = nextScreen();
        assertEquals("10元面额卡，支付6元", text(input, "cc_pay_card_text"));
        click(input, "cc_card_submit");
        assertEquals("请输入卡号和密码", text(input, "errorinfo_text"));
        ((TextView) view(input, "cc_input_edit_num")).setText("QQ12345678");
        click(input, "cc_card_submit");
        assertEquals("请输入密码", text(input, "errorinfo_text"));
        ((TextView) view(input, "cc_input_edit_num")).setText("");
        ((TextView) view(input, "cc_input_edit_pwd")).setText("87654321");
        click(input, "cc_card_submit");
        assertEquals("请输入卡号和密码", text(input, "errorinfo_text"));
        ((TextView) view(input, "cc_input_edit_num")).setText("QQ12345678");
        server.paid = true;
        click(input, "cc_card_submit");
        assertEquals("2", result(2).getString("cc_code"));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("QQ12345678")));
        JSONObject card = new JSONObject(server.decoded.get(server.decoded.size() - 1));
        assertEquals("prepaid_card", card.getString("payment_type"));
        assertEquals("qq_card", card.getString("cardtype"));
        assertEquals("10", card.getString("cardAmt"));

        Activity priority = route("0", "qq_card", "Q币卡", "easyown_card", "话费卡");
        assertEquals("使用Q币卡支付", text(priority, "pay_priority_btn"));
        click(priority, "pay_other_btn");
        click(nextScreen(), "cc_pay_select_0");
        Activity phoneDeno = nextScreen();
        assertEquals(View.VISIBLE, view(phoneDeno, "pay_deno_sms_text").getVisibility());
        click(phoneDeno, "cc_pay_deno_1");
        Activity phoneInput = nextScreen();
        ((TextView) view(phoneInput, "cc_input_edit_num")).setText("1234567890");
        ((TextView) view(phoneInput, "cc_input_edit_pwd")).setText("55555");
        click(phoneInput, "cc_card_submit");
        assertEquals("2", result(4).getString("cc_code"));
        assertEquals("smscard", new JSONObject(server.decoded.get(server.decoded.size() - 1)).getString("cardtype"));

        server.garbled = true;
        click(phoneInput, "cc_card_submit");
        assertEquals("cc_pay_page_payfailed", name(nextScreen()));
    }

    @Test
    public void failPageDialsSupportAndCloses() throws Exception {
        click(route("10", "coco_coin", "coco币"), "pay_coco_btn");
        Activity failed = nextScreen();
        click(failed, "support_num_tv");
        Intent dial = shadowOf(failed).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        click(failed, "close_payfailed");
        JSONObject closed = result(2);
        assertEquals("1", closed.getString("cc_code"));
        assertEquals("支付失败", closed.getString("cc_msg"));

        click(route("10", "coco_coin", "coco币"), "pay_coco_btn");
        click(nextScreen(), "btn_close");
        assertEquals("-1", result(4).getString("cc_code"));
    }
}
