/*
 * Turns a result state and an optional user into a JSON string and hands it to the session
 * callback. Any state other than "-2" then clears that callback, so the callback gets no further
 * results.
 */
package com.valnetec.sdk.agreement;

import com.valnetec.sdk.CCCallback;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.user.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class CallbackTask implements Runnable {
    final String state;
    final UserInfo user;
    
    CallbackTask(String state, UserInfo user) {
        this.state = state;
        this.user = user;
    }
    
    @Override
    public void run() {
        Logger.debug("login start callback on thread: "
                + Thread.currentThread().getName());
        
        // The callback is read from the session when the task runs, not when the task was posted.
        CCCallback callback = SdkSession.getInstance().getCallback();
        JSONObject result = new JSONObject();
        
        try {
            result.put("state", state);
            // Only a "0" state with a user adds un, coco and tkn; for example, state "3" gives
            // just {"state":"3"}.
            if ((state.equals("0") && user != null)) {
                result.put("un", user.getUn());
                result.put("coco", user.getCoco());
                result.put("tkn", user.getTkn());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // the result may carry the login token, so only the state is logged
        Logger.info("CocoSDK callback: " + state);
        callback.onCallback(result.toString());
        if (!state.equals("-2")) {
            SdkSession.getInstance().setCallback(null);
        }
    }
}
