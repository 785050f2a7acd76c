/*
 * Holds a notice made of an int code plus msg, body, rid and sound strings, all stored without
 * checks.
 */
package com.cocos.push.service.model;

public final class PushNotice {

    private int code;

    private String msg;

    private String body;

    private String rid;

    /**
     * Kept as a String here, whereas PushResponse keeps sound as a boolean.
     */
    private String sound;

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final String getMsg() {
        return msg;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getBody() {
        return body;
    }

    public final void setRid(String rid) {
        this.rid = rid;
    }

    public final String getRid() {
        return rid;
    }

    public final void setSound(String sound) {
        this.sound = sound;
    }

    public final String getSound() {
        return sound;
    }

}
