/*
 * The singleton page where the user types a phone number to get a registration code. init sets the
 * type from the page that opened it: 1 from one-key registration and 0 from user login. It then
 * binds the agreement checkbox and the phone field and attaches click listeners by widget name.
 * The code button checks the agreement and then the number before calling the server.
 * PhoneCodeCallback handles the reply.
 */
package com.valnetec.sdk.ui.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.ui.BasePage;
import com.valnetec.sdk.ui.CCActivity;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdkmodel.AccountApi;

import java.util.HashMap;
import java.util.Map;

public class PhoneInputPage extends BasePage {
    private static PhoneInputPage instance;
    private CheckBox eulaCheckBox;
    private EditText phoneInput;
    /**
     * PhoneCodeCallback reads this field to choose its event labels. It starts at 0, and when the
     * page is opened from any other page init leaves the previous value.
     */
    int type = 0;

    /**
     * If the agreement is unticked, error 1000 is shown and the box is ticked for the user, but
     * nothing is sent on that press. SdkUtils.CheckPhone returns 0 for an accepted number and an
     * error code to show otherwise.
     */
    private void submitPhone() {
        if (!this.eulaCheckBox.isChecked()) {
            showErrorInfo(1000);
            this.eulaCheckBox.setChecked(true);
        } else {
            String phone = this.phoneInput.getText().toString();
            int err_code = SdkUtils.CheckPhone(phone);
            if (err_code != 0) {
                showErrorInfo(err_code);
            } else {
                CCLoading.loading(SdkUtils.getResString("cc_loading_1"));
                // The checked number goes to the callback, so the verification page gets exactly
                // this phone.
                AccountApi.ProauthrCode(phone, SdkSession.getInstance().getAppId(), new PhoneCodeCallback(this, phone));
            }
        }
    }

    public static PhoneInputPage getInstance() {
        if (instance == null) {
            instance = new PhoneInputPage();
        }
        return instance;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public void init() {
        super.init();
        if (getFromName().equals("cc_page_regist_akey")) {
            this.type = 1;
            SdkApi.onEvent("OFDIS", null, false);
        } else if (getFromName().equals("cc_page_user_login")) {
            this.type = 0;
            SdkApi.onEvent("PRDIS", null, false);
        }
        this.eulaCheckBox = (CheckBox) this.contentView.findViewById(this.context.getResources().getIdentifier("cb_accept_eula", "id", this.context.getPackageName()));
        this.phoneInput = (EditText) this.contentView.findViewById(this.context.getResources().getIdentifier("et_phone", "id", this.context.getPackageName()));
        this.widgetList.add(this.eulaCheckBox);
        this.widgetList.add(this.phoneInput);
        // Listeners are attached by widget name, so these names must match layout ids and the
        // names that onClick tests.
        setButtonListener("et_phone");
        setButtonListener("bt_get_captcha");
        setButtonListener("cb_accept_eula");
        setButtonListener("tv_accept_eula");
        setButtonListener("bt_eula");
        setButtonListener("tv_regist_account");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String widgetName = SdkUtils.getWidgetName(v.getId());
        if (widgetName.equals("bt_get_captcha")) {
            if (this.type == 1) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "OneClickRegistFailed");
                SdkApi.onEvent("GVCBA", map, false);
            } else if (this.type == 0) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "PhoneVerifyRegist");
                SdkApi.onEvent("GVCBA", map, false);
            }
            // The event is recorded before validation, so it counts presses that are later
            // rejected.
            submitPhone();
        } else if (widgetName.equals("tv_accept_eula")) {
            // Tapping the label toggles the same checkbox state that submitPhone checks.
            this.eulaCheckBox.setChecked(!this.eulaCheckBox.isChecked());
        } else if ("bt_eula".equalsIgnoreCase(widgetName)) {
            // The agreement and account-registration links open their pages with no parameters.
            CCActivity.to("cc_page_registration_agreement", null);
        } else if (widgetName.equals("tv_regist_account")) {
            SdkApi.onEvent("PRBAAR", null, false);
            CCActivity.to("cc_page_regist_user", null);
        }
    }
}
