/*
 * Lazily created singleton that starts login by storing a Handler for the caller's thread and
 * posting a LoginTask to the main thread.
 */
package com.valnetec.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valnetec.sdk.CCCallback;
import com.valnetec.sdk.agreement.Logger;

public class LoginManager {
    private static LoginManager instance = null;
    
    public synchronized static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }
    
    public void login(Activity gameActivity, CCCallback callback) {
        Logger.info("CCSDK login");
        
        // new Handler() binds to the calling thread's Looper, which must exist; results are posted
        // back to the caller through this handler.
        Handler callerHandler = new Handler();
        SdkSession.getInstance().setCallerHandler(callerHandler);
        new Handler(Looper.getMainLooper()).post(new LoginTask(this, callback,
                gameActivity));
    }
}
