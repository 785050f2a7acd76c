package com.cocos.push.service.notify;

import com.cocos.push.service.CCPushService;
import com.valnetec.sdkmodel.helper.SystemInfo;

/**
 * 当前网络类型："wifi"、"2g"、"3g"、"4g"，无网络时为"none"
 */
public final class NetworkState {
    private static final NetworkState instance = new NetworkState();

    public static NetworkState getInstance() {
        return instance;
    }

    public String getType() {
        return SystemInfo.getInstance(CCPushService.appContext).getType();
    }

    public String getNetworkType() {
        return getType();
    }
}
