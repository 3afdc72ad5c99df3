package com.lenovo.anyshare;

/**
 * Checked exception carrying a numeric code; base of CodedException, MessageException and
 * StorageException.
 */
public class CodedBase extends Exception {

    /**
     * Fixed at construction; toString shows it, e.g. "MessageException(7): no room for 10 bytes".
     */
    private final int code;

    public CodedBase(int code, String message) {
        super(message);
        this.code = code;
    }

    public CodedBase(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // With the cause constructor, getMessage is the cause's toString.
        return getClass().getSimpleName() + "(" + code + "): " + getMessage();
    }
}
