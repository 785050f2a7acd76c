/*
 * Handles the reply to a phone registration submitted from CaptchaPage. It reads the error code
 * and data from the reply and reports failure events according to the opening page. Error 16 opens
 * the set-new-password page with the phone as user name and the uid and mid from the data. For any
 * other code, a reply without a model error saves the logged-in user, reports the success events
 * and opens the success page.
 */
package com.valnetec.sdk.ui.account;

import android.os.Bundle;

import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.ui.CCActivity;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdkmodel.config.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RegistCallback implements StringCallback
{
  RegistCallback(CaptchaPage page)
  {
    this.page = page;
  }

  @Override
  public void onCallBack(String result)
  {
    CCLoading.loadingDismiss();
    // A missing "error" field counts as 2, so such a reply is reported as a failure. The reply is
    // parsed again for each field read.
    int err_code = SdkUtils.parseModelReturn(result).optInt("error", 2);
    JSONObject data = SdkUtils.parseModelReturn(result).optJSONObject("data");
    Bundle param;


    if (err_code != 0)
    {
      if(page.getFromName().equals("cc_page_regist_failure"))
      {
        String res = SdkUtils.parseModelReturn(result).optString("res");
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("from", "OneClickRegistFailed");
        map.put("res", res);
        SdkApi.onEvent("CMDRA_F", map, false);
      }
      else if(page.getFromName().equals("cc_page_regist_captcha"))
      {
        String res = SdkUtils.parseModelReturn(result).optString("res");
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("from", "PhoneVerifyRegist");
        map.put("res", res);
        SdkApi.onEvent("CMDRA_F", map, false);
      }
    }


    // Error 16 has already been reported as a failure above. For every other code, foundModelError
    // alone decides whether the user is saved.
    switch (err_code)
    {
      case 16:
        param = new Bundle();
        param.putString("un", page.phone);
        // This sends type 0, while ResetUserQueryCallback sends type 1 to the same page.
        param.putInt("type", 0);
        param.putString("uid",data.optString("uid"));
        param.putString("mid",data.optString("mid"));
        CCActivity.to("cc_page_set_new_password", param);
        break;
      default:

        if (!page.foundModelError(result))
        {
          // The user must be saved first, because setUid reads the uid back from the session.
          SdkSession.getInstance().saveLoginedUser(result);
          SdkApi.setUid(SdkSession.getInstance().getLoginedUser().getUid());

          if(page.getFromName().equals("cc_page_regist_failure"))
          {
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("from", "OneClickRegistFailed");
            map.put("ltp", "2");
            SdkApi.onEvent("CMDRA_S", map, false);

            Map<String,Object> m = new HashMap<String, Object>();
            m.put("from", "OneClickRegistFailed");
            m.put("ltp","2");
            SdkApi.onEvent("CMDUNL_S", m, false);
          }
          else if(page.getFromName().equals("cc_page_regist_captcha"))
          {
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("from", "PhoneVerifyRegist");
            map.put("ltp", "2");
            SdkApi.onEvent("CMDRA_S", map, false);

            Map<String,Object> m = new HashMap<String, Object>();
            m.put("from", "PhoneVerifyRegist");
            m.put("ltp","2");
            SdkApi.onEvent("CMDUNL_S", m, false);
          }
          param = new Bundle();
          // The phone and the initial password come from the reply's data object.
          param.putString("ph", data.optString("ph"));
          param.putString("pwd_init", data.optString("pwd"));

          CCActivity.to("cc_page_regist_success", param);
        }
    }
  }

  final CaptchaPage page;
}
