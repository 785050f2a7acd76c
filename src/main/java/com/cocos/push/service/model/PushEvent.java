/*
 * Holds an event's int code and its name, payload and action strings, with no logic or checks.
 * Code starts at 0 and the strings at null until set, and each getter returns exactly what the
 * matching setter stored.
 */
package com.cocos.push.service.model;

public final class PushEvent {

    /**
     * Code
     */
    private int code;

    /**
     * Name
     */
    private String name;

    /**
     * Payload
     */
    private String payload;

    /**
     * Action
     */
    private String action;

    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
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

    public final String getAction() {
        return action;
    }

    public final void setAction(String action) {
        this.action = action;
    }
}
