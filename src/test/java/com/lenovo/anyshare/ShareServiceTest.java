package com.lenovo.anyshare;

import static com.calterio.voiceguide.korea.TestHost.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lenovo.anyshare.service.ShareService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.peer.Peer;

/**
 * Job: a bind with no screen gives the controller, which runs the engine: the device receives,
 * a peer joins it and is let in; once the service ends, no download thread of its own is left.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aBindGivesTheControllerThatLetsAPeerIn() throws Exception {
        Context context = FakeDevice.setUp();
        Peer mia = new Peer("127.0.0.2", "a1b2c3d4", "Mia", folder.newFolder());
        Radio.setUp(mia.hotspot());
        // Counted before the service starts, so TransferTask threads from other tests are not
        // blamed on this one.
        long downloading = downloadThreads();
        List<HistoryController> ready = new CopyOnWriteArrayList<HistoryController>();
        ServiceManager.connect(context, () -> ready.add(ServiceManager.getController()));
        // Waits for the connect callback, which hands over the controller.
        HistoryController controller = waitFor(() -> ready.isEmpty() ? null : ready.get(0));
        try {
            controller.setReceiving(true);
            waitFor(controller::isReady);
            assertTrue(controller.isStarted());
            mia.join(Radio.OWN_ADDRESS);
            waitFor(() -> TransferRepository.getUser(mia.id) != null);
            controller.accept(mia.id, true);
            waitFor(() -> mia.received("user_info").size() == 1);
            assertTrue(controller.getRecord(0) instanceof TransferManager);
        } finally {
            ServiceManager.disconnect(context);
            // Runs the main looper so the unbind is delivered before the checks below.
            shadowOf(Looper.getMainLooper()).idle();
            mia.close();
        }
        assertNull(ServiceManager.getController());
        // the system ends the service once nobody holds it; its downloads' thread ends with it
        ((ShareService) controller).onDestroy();
        waitFor(() -> downloadThreads() == downloading);
    }

    private static long downloadThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("TransferTask")).count();
    }
}
