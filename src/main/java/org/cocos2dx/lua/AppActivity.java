package org.cocos2dx.lua;

import android.os.Bundle;

import com.valnetec.sdk.CCCallback;
import com.valnetec.sdk.login.LoginManager;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.pay.CCPay;
import com.valnetec.sdk.pay.CCPayCallback;
import com.valnetec.sdkmodel.helper.UserCache;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    public static AppActivity sActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        SdkSession.getInstance().init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkSession.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkSession.getInstance().onResume(this);
    }

    public static void loginsdk() {
        LoginManager.getInstance().login(sActivity, new CCCallback() {
            @Override
            public void onCallback(String result) {
                pushToLua("login", result);
            }
        });
    }

    public static void logoutsdk() {
        SdkSession.getInstance().setLoginedUser(null);
        UserCache.getInstance(sActivity).deleteCacheUser();
        pushToLua("logout", "{}");
    }

    public static void payForVcoin(String order, int number) {
        CCPay.startPay(sActivity, String.valueOf(number), "元宝", number + "元宝", order, new CCPayCallback() {
            @Override
            public void onPayCallback(String result) {
                pushToLua("pay", result);
            }
        });
    }

    /** Hands Lua the SDK's result as a dict with "func", as callPlatformFunc takes them. */
    private static void pushToLua(String func, String result) {
        try {
            JSONObject dict = new JSONObject(result);
            dict.put("func", func);
            LuaJavaBridge.pushPlatformFunc(dict.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
