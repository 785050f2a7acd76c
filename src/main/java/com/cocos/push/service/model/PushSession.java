package com.cocos.push.service.model;

public final class PushSession {

    /**
     * Session ID
     */
    private String sessionId;

    /**
     * Active
     */
    private boolean active;

    /**
     * Expires At
     */
    private long expiresAt;

    /**
     * User ID
     */
    private String userId;

    /**
     * Nonce
     */
    private String nonce;

    /**
     * Refresh Token
     */
    private String refreshToken;

    public final String getSessionId() {
        return sessionId;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final long getExpiresAt() {
        return expiresAt;
    }

    public final void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getNonce() {
        return nonce;
    }

    public final void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public final String getRefreshToken() {
        return refreshToken;
    }

    public final void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

}
