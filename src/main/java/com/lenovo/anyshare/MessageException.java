/*
 * Carries an integer code plus either a message or a cause, both passed to CodedBase; getCode
 * returns the base code unchanged.
 */
package com.lenovo.anyshare;

public class MessageException extends CodedBase {

    public MessageException(int code, String message) {
        super(code, message);
    }

    public MessageException(int code, Throwable thtowable) {
        super(code, thtowable);
    }

    @Override
    public int getCode() {
        return super.getCode();
    }
}
