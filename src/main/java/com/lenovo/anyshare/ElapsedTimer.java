/*
 * Measures whole milliseconds elapsed since construction using the monotonic nanosecond clock.
 */
package com.lenovo.anyshare;

public final class ElapsedTimer {
    private long startTime = System.nanoTime();

    public int elapsedMillis() {

        return (int) ((System.nanoTime() - startTime) / 1000 / 1000);

    }
}
