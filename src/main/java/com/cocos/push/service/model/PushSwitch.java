/*
 * Holds the result of an HTTP call as an ok flag, a status code and a body string.
 */
package com.cocos.push.service.model;

public final class PushSwitch {

    /**
     * 是否成功（HTTP 200）
     */
    private boolean ok = false;

    /**
     * HTTP状态码
     */
    private int statusCode = 1000;

    /**
     * 返回内容
     */
    private String body = null;

    public final boolean isOk() {
        return ok;
    }

    public final void setOk(boolean value) {
        this.ok = value;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    /**
     * Independent of ok: setting a code of 200 does not set ok, and statusCode keeps its initial
     * 1000 until this is called.
     */
    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public final String getBody() {
        return body;
    }

    public final void setBody(String body) {
        this.body = body;
    }

}
