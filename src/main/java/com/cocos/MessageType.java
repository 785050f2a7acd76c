/*
 * Message kinds with fixed integer codes: 1 for text, 2 for voice and 3 for image. fromIndex maps
 * a code back to its constant and throws AssertionError for any other value, such as 0 or 4.
 */
package com.cocos;

public enum MessageType {
    TYPE_TEXT(1), TYPE_VOICE(2), TYPE_IMG(3);

    private int index;
    private MessageType(int index) {
        this.index = index;
    }
    public final int getIndex() {
        return this.index;
    }
    
    public static MessageType fromIndex(int index) {
        MessageType status = null;
        switch (index) {
        case 1:
            status = TYPE_TEXT;
            break;
        case 2:
            status = TYPE_VOICE;
            break;
        case 3:
            status = TYPE_IMG;
            break;
        default:
            // AssertionError is an Error, so callers catching only Exception will not stop it.
            throw new AssertionError("Message type is invalid. value:" + index);
        }
        
        return status;
    }
}
