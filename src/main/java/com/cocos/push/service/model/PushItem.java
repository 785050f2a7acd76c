package com.cocos.push.service.model;

import android.text.TextUtils;

/**
 * Data Item
 */
public final class PushItem {

    /**
     * 名称
     */
    private String name;

    /**
     * 标识
     */
    private String key;

    /**
     * 值
     */

    private String value;

    /**
     * 类型
     */
    private String type;

    /**
     * 描述
     */
    private String description;

    /**
     * 时间戳
     */
    private long timestamp;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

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

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final boolean isValid() {
        return !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(key)
                && !TextUtils.isEmpty(value);
    }

}
