/*
 * Immutable carrier of one integer error code, set once in the constructor.
 */
package com.obderel.flteacher.find.event;

public class WeiXinPayEvent {
    private int errorCode;

    public WeiXinPayEvent(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
