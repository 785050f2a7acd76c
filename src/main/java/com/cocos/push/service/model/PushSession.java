/*
 * Describes one scheduled item for a package: whether to show a notification, a trigger time, a
 * custom parameter, and a title and content.
 */
package com.cocos.push.service.model;

public final class PushSession {

    /**
     * Package
     */
    private String pkg;

    /**
     * Show a notification
     */
    private boolean showNotification;

    /**
     * Trigger time
     */
    private long triggerAt;

    /**
     * Custom param
     */
    private String customParam;

    /**
     * Title
     */
    private String title;

    /**
     * Content
     */
    private String content;

    public final String getPkg() {
        return pkg;
    }

    public final void setPkg(String pkg) {
        this.pkg = pkg;
    }

    /**
     * Starts false, so the flag stays off unless setShowNotification(true) is called.
     */
    public final boolean isShowNotification() {
        return showNotification;
    }

    public final void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    /**
     * A long that starts at 0; nothing here ties it to a clock or a unit, so the caller's
     * convention decides what it means.
     */
    public final long getTriggerAt() {
        return triggerAt;
    }

    public final void setTriggerAt(long triggerAt) {
        this.triggerAt = triggerAt;
    }

    public final String getCustomParam() {
        return customParam;
    }

    public final void setCustomParam(String customParam) {
        this.customParam = customParam;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

}
