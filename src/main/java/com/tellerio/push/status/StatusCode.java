/*
 * Wraps an integer status code; the message argument is accepted but not stored.
 */
package com.tellerio.push.status;

public final class StatusCode {
    private int code = 1000;

    public StatusCode(int code, String message){
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

}
