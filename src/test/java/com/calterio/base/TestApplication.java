package com.calterio.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * The application for the library tests; the app's own subclass fills these parts.
 */
public class TestApplication extends MfwBaseApplication {

    @Override
    public void setImageCachePath() {
    }

    @Override
    public String getRootPath() {
        return null;
    }

    @Override
    public void updateUserInfo() {
    }

    /**
     * Runs the main looper until done holds, failing after ten seconds.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // The deadline is checked only after done has been asked, so a condition that turns true
        // on the last pass still passes.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Runs the posted main-thread work, such as handler messages. The sleep gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
