/*
 * Ends a login flow by finishing the current CCActivity, if one is open, and then posting the
 * result as a CallbackTask to the handler stored at login.
 */
package com.valnetec.sdk.agreement;

import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.ui.CCActivity;
import com.valnetec.sdk.user.UserInfo;

public class CallbackHelper {
    
    public static void sdkCallBack(String res, UserInfo userInfo) {
        if (CCActivity.getCurrent() != null) {
            CCActivity.getCurrent().finish();
        }
        SdkSession.getInstance().getCallerHandler().post(
                new CallbackTask(res, userInfo));
    }
    
}
