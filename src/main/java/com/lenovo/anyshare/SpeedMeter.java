package com.lenovo.anyshare;

/**
 * Paces progress reports of a transfer (one per hundredth of it, at least 64 KiB apart) and
 * tells its average speed.
 */
class SpeedMeter {

    private final long step;

    private final long start;

    private final long startTime = System.currentTimeMillis();

    private long reported;

    SpeedMeter(long total, long start) {
        // For example, total 104857600 gives a step of 1048576, while total 1048576 gives 65536
        // because 10485 is below the floor.
        this.step = Math.max(total / 100, 65536);
        this.start = start;
        // Bytes before start, such as those of a resumed transfer, count neither for pacing nor
        // for speed.
        this.reported = start;
    }

    boolean shouldReport(long completed) {
        return completed - reported >= step;
    }

    void markReported(long completed) {
        reported = completed;
    }

    /**
     * Bytes per second since the start.
     */
    long getAverageSpeed(long completed) {
        // At least 1 ms, so there is no division by zero right after the start. For example,
        // 2097152 bytes in 4000 ms is 524288 B/s.
        long millis = Math.max(1, System.currentTimeMillis() - startTime);
        return (completed - start) * 1000 / millis;
    }
}
