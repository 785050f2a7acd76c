/*
 * Main-thread step of login that cancels any pending callback, stores the new callback and game
 * activity in the session, then opens the user login page with the cache flag set.
 */
package com.valnetec.sdk.login;

import android.app.Activity;
import android.os.Bundle;

import com.valnetec.sdk.CCCallback;
import com.valnetec.sdk.ui.CCActivity;
import com.valnetec.sdk.agreement.CallbackHelper;

class LoginTask implements Runnable {
    final LoginManager loginManager;
    final CCCallback callback;
    final Activity activity;
    
    LoginTask(LoginManager loginManager, CCCallback callback, Activity activity) {
        this.loginManager = loginManager;
        this.callback = callback;
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (SdkSession.getInstance().getCallback() != null) {
            // The "-2" result is posted, and CallbackTask reads the session callback only when it
            // runs, by which time setCallback below may have replaced it; "-2" leaves the callback
            // registered.
            CallbackHelper.sdkCallBack("-2", null);
        }
        SdkSession.getInstance().setCallback(callback);
        SdkSession.getInstance().setGameActivity(activity);
        Bundle bundle = new Bundle();
        bundle.putBoolean("cache", true);
        CCActivity.to("cc_page_user_login", bundle);
    }
}
