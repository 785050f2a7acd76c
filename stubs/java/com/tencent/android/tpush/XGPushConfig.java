/* Stand-in for Tencent XG push's configuration (a host service, not rebuilt). */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static boolean debug = false;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
