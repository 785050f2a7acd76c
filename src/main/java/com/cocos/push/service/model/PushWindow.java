/*
 * Holds a start and an end time as four ints, hour and minute each; all start at 0, and no setter
 * checks ranges or order, so an end before the start is stored unchanged. Unlike PushRange, it has
 * no package field and only the default constructor.
 */
package com.cocos.push.service.model;

public final class PushWindow {

    /**
     * Start hour
     */
    private int startHour;

    /**
     * Start minute
     */
    private int startMinute;

    /**
     * End hour
     */
    private int endHour;

    /**
     * End minute
     */
    private int endMinute;

    public final int getStartHour() {
        return startHour;
    }

    public final void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public final int getStartMinute() {
        return startMinute;
    }

    public final void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public final int getEndHour() {
        return endHour;
    }

    public final void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public final int getEndMinute() {
        return endMinute;
    }

    public final void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

}
