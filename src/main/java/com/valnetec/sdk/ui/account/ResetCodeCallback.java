/*
 * Handles the reply when CaptchaPage resends a password-reset code. Events are reported only when
 * the page was opened from the reset-password page, and a failure event carries the server's
 * "res". A successful reply restarts the countdown, while a failed one leaves the resend link in
 * place.
 */
package com.valnetec.sdk.ui.account;

import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdkmodel.config.StringCallback;

import java.util.HashMap;
import java.util.Map;

class ResetCodeCallback implements StringCallback {
    final CaptchaPage page;

    ResetCodeCallback(CaptchaPage page) {
        this.page = page;
    }

    @Override
    public void onCallBack(String result) {
        if (page.foundModelError(result)) {
            if (page.getFromName().equals("cc_page_reset_pwd")) {
                String res = SdkUtils.parseModelReturn(result).optString("res");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "ResetPassword");
                map.put("res", res);
                SdkApi.onEvent("CMDGVC_F", map, false);
            }
        } else {
            if (page.getFromName().equals("cc_page_reset_pwd")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "ResetPassword");
                SdkApi.onEvent("CMDGVC_S", map, false);
            }
            page.startCountdown();
        }
    }
}
