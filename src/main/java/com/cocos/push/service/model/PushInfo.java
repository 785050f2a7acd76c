/*
 * Holds the credentials and routing values for one app, with isValid as the only logic.
 */
package com.cocos.push.service.model;

import android.text.TextUtils;

public final class PushInfo {

    /**
     * App ID
     */
    private String appId;

    /**
     * App Secret
     */
    private String secret;

    /**
     * ChannelId
     */
    private String channelId;

    /**
     * Region
     */
    private String region;

    /**
     * Token
     */
    private String token;

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getSecret() {
        return secret;
    }

    public final void setSecret(String secret) {
        this.secret = secret;
    }

    public final String getChannelId() {
        return channelId;
    }

    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public final String getRegion() {
        return region;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final boolean isValid() {
        // Requires appId, secret, token and channelId to be non-null and non-empty, while region
        // is not checked. For example, all four set but token "" gives false, because
        // TextUtils.isEmpty treats null and the empty string alike.
        return !TextUtils.isEmpty(appId)
                && !TextUtils.isEmpty(secret)
                && !TextUtils.isEmpty(token)
                && !TextUtils.isEmpty(channelId);
    }

}
