package com.cocos.push.service.model;

public final class PushRange {

    /**
     * Name
     */
    private String name;

    /**
     * Minimal
     */
    private int min;

    /**
     * Maximum
     */
    private int max;

    /**
     * Step
     */
    private int step;

    /**
     * Limit
     */
    private int limit;

    /**
     * 构造函数
     */
    public PushRange() {

    }

    /**
     * 构造函数
     *
     * @param name    Name
     * @param min     Minimal
     * @param max     Maximum
     * @param step    Step
     * @param integer Limit
     */
    public PushRange(String name, int min, int max, int step, int integer) {
        this.name = name;
        this.min = min;
        this.max = max;
        this.step = step;
        this.limit = integer;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setMin(int min) {
        this.min = min;
    }

    public final int getMin() {
        return min;
    }

    public final void setMax(int max) {
        this.max = max;
    }

    public final int getMax() {
        return max;
    }

    public final void setStep(int step) {
        this.step = step;
    }

    public final int getStep() {
        return step;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    public final int getLimit() {
        return limit;
    }

}
