/*
 * Receiver kinds with codes 2 for account and 3 for tag. No constant uses 1. fromIndex throws
 * AssertionError for 1 or any other unmatched code.
 */
package com.cocos;

public enum ReceiverType {
    TYPE_ACCOUNT(2), TYPE_TAG(3);

    private int index;
    private ReceiverType(int index) {
        this.index = index;
    }
    public final int getIndex() {
        return this.index;
    }
    
    public static ReceiverType fromIndex(int index) {
        ReceiverType status = null;
        switch (index) {
        case 2:
            status = TYPE_ACCOUNT;
            break;
        case 3:
            status = TYPE_TAG;
            break;
        default:
            throw new AssertionError("Receiver type is invalid. value:" + index);
        }
        
        return status;
    }
}
