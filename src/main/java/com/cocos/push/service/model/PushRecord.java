/*
 * Holds an int code with an alias and a body string; code starts at 0 and the strings at null, and
 * the setters store values without checks.
 */
package com.cocos.push.service.model;

public final class PushRecord {

    /**
     * Code
     */
    private int code;

    /**
     * Alias
     */
    private String alias;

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

    public final String getAlias() {
        return alias;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    public final String getBody() {
        return body;
    }

    public final void setBody(String body) {
        this.body = body;
    }

}
