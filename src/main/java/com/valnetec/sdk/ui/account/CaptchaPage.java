/*
 * Runs the screen where the user enters an SMS code sent to a phone, for a password reset (type 0)
 * or a registration (any other type). setParam supplies the phone and the type, and init binds the
 * widgets and starts a 60-second resend countdown. Clicks either request a new code or submit the
 * one entered. CountdownTask ticks on a Timer thread and CountdownHandler updates this page's
 * shared countdown fields. The callback classes read the phone and call startCountdown after a
 * successful resend.
 */
package com.valnetec.sdk.ui.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.ui.BasePage;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdkmodel.AccountApi;
import com.valnetec.sdkmodel.ServerApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CaptchaPage extends BasePage {
    private static CaptchaPage instance;
    /**
     * Seconds left before a resend is offered. CountdownHandler lowers it and both countdown
     * methods reset it to 60.
     */
    int countdown = 60;
    @SuppressLint({"HandlerLeak"})
    Handler handler = new CountdownHandler(this);
    /**
     * Comes from the "phone" parameter. The result callbacks read it to build the next page's
     * arguments.
     */
    String phone;
    TextView countdownText;
    private EditText captchaInput;
    private TextView resendText;
    private Button registButton;
    private LinearLayout countdownLayout;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Comes from the "type" parameter. A value of 0 selects the reset server calls and button
     * text, and any other value selects registration.
     */
    private int type;

    /**
     * Only a reply without an error makes the callback restart the countdown.
     */
    private void requestCode() {
        if (this.type == 0) {
            AccountApi.ProauthpCode(this.phone, SdkSession.getInstance().getAppId(), new ResetCodeCallback(this));
        } else {
            AccountApi.ProauthrCode(this.phone, SdkSession.getInstance().getAppId(), new RegistCodeCallback(this));
        }
    }

    /**
     * Stops the timer. With flushText true it also restores the 60-second label and swaps the
     * countdown for the resend link, which is how a countdown ends. onFinish passes false so that
     * only the timer stops.
     */
    final void resetCountdown(boolean flushText) {
        if (flushText) {
            this.countdown = 60;
            this.countdownText.setText(String.valueOf(this.countdown) + SdkUtils.getResString("cc_verify_phone_4"));
            this.countdownLayout.setVisibility(View.INVISIBLE);
            this.resendText.setVisibility(View.VISIBLE);
        }
        // Both objects are cancelled and cleared, so a second call does nothing and the next start
        // builds new ones.
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timerTask = null;
        this.timer = null;
    }

    /**
     * The task first runs one second after it is scheduled and then every second, so the label
     * counts 60, 59 and so on until the task sees zero.
     */
    final void startCountdown() {
        this.countdown = 60;
        this.countdownText.setText(String.valueOf(this.countdown) + SdkUtils.getResString("cc_verify_phone_4"));
        this.countdownLayout.setVisibility(View.VISIBLE);
        this.resendText.setVisibility(View.INVISIBLE);
        this.timer = new Timer();
        this.timerTask = new CountdownTask(this);
        this.timer.schedule(this.timerTask, 1000L, 1000L);
    }

    /**
     * A code shorter than six characters shows error 1001 and nothing is sent. Otherwise the
     * loading indicator shown here is dismissed by the result callback.
     */
    private void submitCode() {
        String code = this.captchaInput.getText().toString();
        if (code.length() < 6) {
            showErrorInfo(1001);
        } else {
            CCLoading.loading(SdkUtils.getResString("cc_loading_1"));
            if (this.type == 0) {
                ServerApi.ValidationQuery(this.phone, code, SdkSession.getInstance().getAppId(), new ResetUserQueryCallback(this));
            } else {
                ServerApi.RegistPhone(this.phone, code, SdkSession.getInstance().getAppId(), new RegistCallback(this));
            }
        }
    }

    public static CaptchaPage getInstance() {
        if (instance == null) {
            instance = new CaptchaPage();
        }
        return instance;
    }

    @Override
    public void init() {
        super.init();
        if (getFromName().equals("cc_page_reset_pwd")) {
            SdkApi.onEvent("RPVPDIS", null, false);
        } else if (getFromName().equals("cc_page_regist_failure")) {
            SdkApi.onEvent("OFVPDIS", null, false);
        } else if (getFromName().equals("cc_page_regist_captcha")) {
            SdkApi.onEvent("PRVPDIS", null, false);
        }
        this.captchaInput = (EditText) this.contentView.findViewById(this.context.getResources().getIdentifier("et_captcha", "id", this.context.getPackageName()));
        this.resendText = (TextView) this.contentView.findViewById(this.context.getResources().getIdentifier("tv_resend_captcha", "id", this.context.getPackageName()));
        this.registButton = (Button) this.contentView.findViewById(this.context.getResources().getIdentifier("bt_regist", "id", this.context.getPackageName()));
        this.countdownText = (TextView) this.contentView.findViewById(this.context.getResources().getIdentifier("tv_countdown", "id", this.context.getPackageName()));
        this.countdownLayout = (LinearLayout) this.contentView.findViewById(this.context.getResources().getIdentifier("ll_countdown", "id", this.context.getPackageName()));
        this.widgetList.add(this.captchaInput);
        this.widgetList.add(this.resendText);
        this.widgetList.add(this.registButton);
        this.widgetList.add(this.countdownText);
        this.widgetList.add(this.countdownLayout);
        setButtonListener("et_captcha");
        setButtonListener("tv_resend_captcha");
        setButtonListener("bt_regist");
        // Only the reset flow relabels the submit button.
        if (this.type == 0) {
            String text = SdkUtils.getResString("cc_verify_phone_8");
            this.registButton.setText(text);
        }
        // No code is requested here. Later codes come from requestCode.
        startCountdown();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String widgetName = SdkUtils.getWidgetName(v.getId());
        // The resend event records the opening page before the request is sent.
        if (widgetName.equals("tv_resend_captcha")) {
            if (getFromName().equals("cc_page_reset_pwd")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "ResetPassword");
                SdkApi.onEvent("RSVBA", map, false);
            } else if (getFromName().equals("cc_page_regist_failure")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "OneClickRegistFailed");
                SdkApi.onEvent("RSVBA", map, false);
            } else if (getFromName().equals("cc_page_regist_captcha")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "PhoneVerifyRegist");
                SdkApi.onEvent("RSVBA", map, false);
            }
            requestCode();
        } else if (widgetName.equals("bt_regist")) {
            if (getFromName().equals("cc_page_reset_pwd")) {
                SdkApi.onEvent("NSBA", null, false);
            } else if (getFromName().equals("cc_page_regist_failure")) {
                SdkApi.onEvent("OFBAR", null, false);
            } else if (getFromName().equals("cc_page_regist_captcha")) {
                SdkApi.onEvent("PROFBAR", null, false);
            }
            submitCode();
        }
    }

    @Override
    public void onFinish() {
        resetCountdown(false);
        super.onFinish();
    }

    /**
     * param must not be null. getInt returns 0 when "type" is absent, which selects the reset
     * flow.
     */
    @Override
    protected void setParam(Bundle param) {
        super.setParam(param);
        this.phone = param.getString("phone");
        this.type = param.getInt("type");
    }
}
