/*
 * Handles the reply after a password-reset code is checked. It hides the loading indicator and
 * reports the result. On success it reads the account list "uss" and the "mid" value from the data
 * and routes by the number of accounts. More than one opens the user-select page, and otherwise
 * the first account goes straight to the set-new-password page.
 */
package com.valnetec.sdk.ui.account;

import android.os.Bundle;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.ui.CCActivity;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdkmodel.config.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ResetUserQueryCallback implements StringCallback {
    final CaptchaPage page;

    ResetUserQueryCallback(CaptchaPage page) {
        this.page = page;
    }

    @Override
    public void onCallBack(String result) {
        CCLoading.loadingDismiss();
        if (page.foundModelError(result)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("from", "ResetPassword");
            SdkApi.onEvent("CMDVP_F", map, false);
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("from", "ResetPassword");
            SdkApi.onEvent("CMDVP_S", map, false);
            JSONObject data = SdkUtils.parseModelReturn(result).optJSONObject("data");
            try {
                // getJSONArray and getString throw JSONException when a key is missing or has the
                // wrong type. The catch below shows that as error 2.
                JSONArray users = data.getJSONArray("uss");
                String mid = data.getString("mid");
                if (users != null) {
                    Logger.debug("users length = " + users.length());
                    Bundle param;
                    if (users.length() > 1) {
                        param = new Bundle();
                        // The whole array is passed as JSON text, together with mid and the phone.
                        param.putString("user", users.toString());
                        param.putString("mid", mid);
                        param.putString("ph", page.phone);
                        CCActivity.to("cc_page_user_select", param);
                    } else {
                        JSONObject user = users.getJSONObject(0);
                        param = new Bundle();
                        param.putString("uid", user.getString("uid"));
                        param.putString("un", user.getString("un"));
                        param.putString("ph", page.phone);
                        param.putString("mid", mid);
                        // This sends type 1, while RegistCallback sends type 0 to the same page.
                        param.putInt("type", 1);
                        CCActivity.to("cc_page_set_new_password", param);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                page.showErrorInfo(2);
            }
        }
    }
}
