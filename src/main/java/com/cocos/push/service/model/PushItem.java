/*
 * Describes one app entry that is carried in PushRequest's item list, with isValid reporting
 * whether its identifying fields are filled.
 */
package com.cocos.push.service.model;

import android.text.TextUtils;

/**
 * Data Item
 */
public final class PushItem {

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 包名
     */
    private String pkg;

    /**
     * 游戏版本
     */

    private String gameVersion;

    /**
     * 渠道
     */
    private String channel;

    /**
     * SDK版本
     */
    private String sdkVersion;

    /**
     * 时间戳
     */
    private long timestamp;

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getPkg() {
        return pkg;
    }

    public final void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public final String getGameVersion() {
        return gameVersion;
    }

    public final void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public final String getChannel() {
        return channel;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final String getSdkVersion() {
        return sdkVersion;
    }

    public final void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * Zero until setTimestamp is called.
     */
    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final boolean isValid() {
        // Only appId, pkg and gameVersion are checked, each with TextUtils.isEmpty, so null and ""
        // both fail, while channel, sdkVersion and timestamp may stay unset. An item with pkg "a",
        // appId "b" and gameVersion "" returns false.
        return !TextUtils.isEmpty(appId)
                && !TextUtils.isEmpty(pkg)
                && !TextUtils.isEmpty(gameVersion);
    }

}
