/*
 * Handles the reply when CaptchaPage resends a registration code. It reports success or failure
 * with a "from" value chosen by the opening page. Only on success does it restart the page's
 * 60-second countdown, which hides the resend link again.
 */
package com.valnetec.sdk.ui.account;

import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdkmodel.config.StringCallback;

import java.util.HashMap;
import java.util.Map;

class RegistCodeCallback implements StringCallback {
    final CaptchaPage page;

    RegistCodeCallback(CaptchaPage page) {
        this.page = page;
    }

    @Override
    public void onCallBack(String return_json) {
        if (page.foundModelError(return_json)) {
            if (page.getFromName().equals("cc_page_regist_failure")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "OneClickRegistFailed");
                SdkApi.onEvent("CMDGVC_F", map, false);
            } else if (page.getFromName().equals("cc_page_regist_captcha")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "PhoneVerifyRegist");
                SdkApi.onEvent("CMDGVC_F", map, false);
            }
        } else {
            if (page.getFromName().equals("cc_page_regist_failure")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "OneClickRegistFailed");
                SdkApi.onEvent("CMDGVC_S", map, false);
            } else if (page.getFromName().equals("cc_page_regist_captcha")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "PhoneVerifyRegist");
                SdkApi.onEvent("CMDGVC_S", map, false);
            }
            // On failure the resend link stays visible, so the user can try again at once.
            page.startCountdown();
        }
    }
}
