/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is a host, not rebuilt).
 * Only what the game shell calls: the static context and the GL thread, which here is the
 * UI thread since no renderer runs.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
