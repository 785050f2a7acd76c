/*
 * Pairs a package name with a start and an end time, each given as separate hour and minute ints.
 * The no-argument constructor leaves pkg null and all four numbers at 0.
 */
package com.cocos.push.service.model;

public final class PushRange {

    /**
     * Package
     */
    private String pkg;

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

    /**
     * 构造函数
     */
    public PushRange() {

    }

    /**
     * 构造函数
     *
     * @param pkg         Package
     * @param startHour   Start hour
     * @param startMinute Start minute
     * @param endHour     End hour
     * @param endMinute   End minute
     */
    public PushRange(String pkg, int startHour, int startMinute, int endHour, int endMinute) {
        // Values are stored as given: nothing checks that hours or minutes fall in any range or
        // that the start comes before the end, so PushRange("a", 22, 0, 7, 30) keeps start 22:00
        // and end 7:30 unchanged.
        this.pkg = pkg;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public final String getPkg() {
        return pkg;
    }

    public final void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public final void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public final int getStartHour() {
        return startHour;
    }

    public final void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public final int getStartMinute() {
        return startMinute;
    }

    public final void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public final int getEndHour() {
        return endHour;
    }

    public final void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public final int getEndMinute() {
        return endMinute;
    }

}
