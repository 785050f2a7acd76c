/*
 * Carries three int counts, sent, received and failed, each starting at 0; the setters replace a
 * value rather than add to it, and nothing checks for negatives or overflow.
 */
package com.cocos.push.service.model;

public final class PushCounters {

    /**
     * Sent
     */
    private int sent;

    /**
     * Received
     */
    private int received;

    /**
     * Failed
     */
    private int failed;

    public final int getSent() {
        return sent;
    }

    public final void setSent(int sent) {
        this.sent = sent;
    }

    public final int getReceived() {
        return received;
    }

    public final void setReceived(int received) {
        this.received = received;
    }

    public final int getFailed() {
        return failed;
    }

    public final void setFailed(int failed) {
        this.failed = failed;
    }

}
