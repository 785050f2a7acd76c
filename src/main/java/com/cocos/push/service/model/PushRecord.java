package com.cocos.push.service.model;

public final class PushRecord {

    /**
     * Code
     */
    private int code;

    /**
     * Title
     */
    private String title;

    /**
     * Body
     */
    private String body;

    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getBody() {
        return body;
    }

    public final void setBody(String body) {
        this.body = body;
    }

}
