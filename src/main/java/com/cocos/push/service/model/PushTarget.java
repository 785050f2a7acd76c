/*
 * Names one target by name, token and topic strings; each starts null and is stored without
 * checks, so any combination of them may be set.
 */
package com.cocos.push.service.model;

public final class PushTarget {

    /**
     * Name
     */
    private String name;

    /**
     * Token
     */
    private String token;

    /**
     * Topic
     */
    private String topic;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getTopic() {
        return topic;
    }

    public final void setTopic(String topic) {
        this.topic = topic;
    }

}
