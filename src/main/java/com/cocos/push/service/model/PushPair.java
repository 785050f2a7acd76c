package com.cocos.push.service.model;

public final class PushPair {

    /**
     * Key
     */
    private String key;

    /**
     * Count
     */
    private int count;

    /**
     * 构造函数
     */
    public PushPair() {

    }

    /**
     * 构造函数
     *
     * @param key   Key name
     * @param count Key count
     */
    public PushPair(String key, int count) {
        this.key = key;
        this.count = count;
    }

    public final String getKey() {
        return key;
    }

    public final int getCount() {
        return count;
    }

}
