package com.cocos.push.service.model;

public final class PushEvent {

    /**
     * Type
     */
    private int type;

    /**
     * Name
     */
    private String name;

    /**
     * Payload
     */
    private String payload;

    /**
     * Time
     */
    private String time;

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPayload() {
        return payload;
    }

    public final void setPayload(String payload) {
        this.payload = payload;
    }

    public final String getTime() {
        return time;
    }

    public final void setTime(String time) {
        this.time = time;
    }
}
