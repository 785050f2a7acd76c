/*
 * Stand-in for Tencent XG push's client (a host service, not rebuilt): it keeps the tags
 * set and whether the app registered, which is all the game shell asks of it.
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class XGPushManager {
    public static final Set<String> tags = new LinkedHashSet<String>();
    public static boolean registered = false;

    public static void setTag(Context context, String tag) {
        tags.add(tag);
    }

    public static void registerPush(Context context) {
        registered = true;
    }
}
