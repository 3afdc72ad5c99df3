package com.lenovo.anyshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Load tasks rest on these: the background step's exception reaches onError on the main thread,
 * and a scheduled task (e.g. the 20 s auto-decline) runs once, after its delay.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    private final List<Object> calls = new ArrayList<Object>();

    @Test
    public void backgroundErrorReachesOnErrorOnTheMainThread() throws Exception {
        final IOException failure = new IOException("unreadable");
        AsyncCallback task = new AsyncCallback() {
            @Override
            public void execute() throws Exception {
                calls.add(Looper.myLooper() == Looper.getMainLooper());
                throw failure;
            }

            @Override
            public void onError(Exception e) {
                calls.add(Looper.myLooper() == Looper.getMainLooper());
                calls.add(e);
            }
        };
        TaskExecutor.execute("group", task);
        task.future.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, calls.size());
        assertEquals(false, calls.get(0));
        assertEquals(true, calls.get(1));
        assertSame(failure, calls.get(2));
    }

    @Test
    public void scheduledTaskRunsOnceAfterItsDelayUnlessCancelled() {
        CallbackTask task = new CallbackTask() {
            @Override
            public void onError(Exception e) {
                calls.add("run");
            }
        };
        CallbackTask cancelled = new CallbackTask() {
            @Override
            public void onError(Exception e) {
                calls.add("cancelled one ran");
            }
        };
        TaskExecutor.schedule(task, 0L, 20000L);
        TaskExecutor.schedule(cancelled, 0L, 20000L);
        cancelled.cancel(false);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(19999));
        assertEquals(0, calls.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, calls.size());
    }
}
