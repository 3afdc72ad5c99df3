/*
 * Static guards that return normally when the condition holds and otherwise throw an unchecked
 * exception, so a check can sit inline before the code that relies on it.
 */
package com.lenovo.anyshare;

/**
 * Checks that throw when a condition the code relies on does not hold. fail() only reports:
 * its callers go on after it (e.g. MusicContentLoader.getItem, ContentExtras.getBoolean).
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Returns its argument, so a check and an assignment fit in one expression, e.g. this.x =
     * checkNotNull(x).
     */
    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static <T> T checkNotNull(T obj, String msg) {
        if (obj == null) {
            throw new NullPointerException(msg);
        }
        return obj;
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static void checkTrue(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("expected true");
        }
    }

    /**
     * Only null and the zero-length string fail; " " has length 1 and passes.
     */
    public static void checkNotEmpty(String s) {
        if (s == null || s.length() == 0) {
            throw new IllegalArgumentException("empty string");
        }
    }

    public static void checkEquals(Object expected, Object actual) {
        if (!AppUtils.objectsEqual(expected, actual)) {
            throw new IllegalStateException(expected + " != " + actual);
        }
    }

    public static void checkNotEquals(Object unexpected, Object actual) {
        if (AppUtils.objectsEqual(unexpected, actual)) {
            throw new IllegalStateException("unexpected " + actual);
        }
    }

    /**
     * Both bounds are inclusive: checkRange(5, 0, 5) passes and checkRange(6, 0, 5) throws with "6
     * not in [0, 5]".
     */
    public static void checkRange(int value, int min, int max) {
        if (value < min || value > max) {
            throw new IndexOutOfBoundsException(value + " not in [" + min + ", " + max + "]");
        }
    }

    public static void fail(String msg) {
        // The exception is created only so the log carries the caller's stack trace; it is never
        // thrown.
        Logger.error("Preconditions", msg, new IllegalStateException(msg));
    }
}
