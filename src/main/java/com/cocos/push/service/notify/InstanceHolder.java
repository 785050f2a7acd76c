/*
 * Holds one lazily created instance with no state; getInstance accepts a Context but the
 * constructor does not keep it.
 */
package com.cocos.push.service.notify;

import android.content.Context;

public final class InstanceHolder
{
    private static InstanceHolder instance = null;

    private InstanceHolder(Context context)
    {
    }

    public static synchronized InstanceHolder getInstance(Context context)
    {
        if(instance == null)
            instance = new InstanceHolder(context);
        return instance;
    }
}
