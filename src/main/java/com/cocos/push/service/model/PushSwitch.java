package com.cocos.push.service.model;

public final class PushSwitch {

    /**
     * 是否可用
     */
    private boolean enabled = false;

    /**
     * 间隔
     */
    private int interval = 1000;

    /**
     * 地址
     */
    private String endpoint = null;

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final int getInterval() {
        return interval;
    }

    public final void setInterval(int interval) {
        this.interval = interval;
    }

    public final String getEndpoint() {
        return endpoint;
    }

    public final void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

}
