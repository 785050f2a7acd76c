/*
 * Holds three int limits, a count, a size and a retry total, each 0 until set; the class stores
 * them without any range check and enforces none of them itself.
 */
package com.cocos.push.service.model;

public final class PushLimits {

    /**
     * 最大数量
     */
    private int maxCount;

    /**
     * 最大大小
     */
    private int maxSize;

    /**
     * 最大重试次数
     */
    private int maxRetries;

    public final int getMaxCount() {
        return maxCount;
    }

    public final void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public final int getMaxSize() {
        return maxSize;
    }

    public final void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public final int getMaxRetries() {
        return maxRetries;
    }

    public final void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

}
