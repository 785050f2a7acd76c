/*
 * Handles the server reply after PhoneInputPage asks for a registration code. It hides the loading
 * indicator and reports success or failure. The event's "from" value depends on the page type: 1
 * and 0 each have their own value, and any other type reports no event. On success it opens the
 * verification page with the checked phone.
 */
package com.valnetec.sdk.ui.account;

import android.os.Bundle;

import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.ui.CCActivity;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdkmodel.config.StringCallback;

import java.util.HashMap;
import java.util.Map;

class PhoneCodeCallback implements StringCallback {
    final String phone;
    final PhoneInputPage page;

    PhoneCodeCallback(PhoneInputPage page, String phone) {
        this.page = page;
        this.phone = phone;
    }

    @Override
    public void onCallBack(String return_json) {
        CCLoading.loadingDismiss();
        // foundModelError picks the branch. On failure the server's "res" field goes with the
        // event and no page is opened.
        if (page.foundModelError(return_json)) {
            if (page.type == 1) {
                String res = SdkUtils.parseModelReturn(return_json).optString("res");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "OneClickRegistFailed");
                map.put("res", res);
                SdkApi.onEvent("CMDGVC_F", map, false);
            } else if (page.type == 0) {
                String res = SdkUtils.parseModelReturn(return_json).optString("res");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "PhoneVerifyRegist");
                map.put("res", res);
                SdkApi.onEvent("CMDGVC_F", map, false);
            }
        } else {
            if (page.type == 1) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "OneClickRegistFailed");
                SdkApi.onEvent("CMDGVC_S", map, false);
            } else if (page.type == 0) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "PhoneVerifyRegist");
                SdkApi.onEvent("CMDGVC_S", map, false);
            }
            // The type is fixed at 1 whatever the input page's type was. CaptchaPage treats any
            // nonzero type as registration, so the next page always sends registration requests.
            Bundle param = new Bundle();
            param.putString("phone", this.phone);
            param.putInt("type", 1);
            CCActivity.to("cc_page_verify_phone", param);
        }
    }
}
