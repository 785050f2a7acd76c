/*
 * Holds a key, value and scope string triple; all three start null, and the setters store whatever
 * they are given, including null or empty strings.
 */
package com.cocos.push.service.model;

public final class PushTag {

    /**
     * Key
     */
    private String key;

    /**
     * Value
     */
    private String value;

    /**
     * Scope
     */
    private String scope;

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getScope() {
        return scope;
    }

    public final void setScope(String scope) {
        this.scope = scope;
    }

}
