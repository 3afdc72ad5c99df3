/*
 * Drives the file-sharing screens from More against a Peer that joins over the simulated radio set
 * up with its hotspot, and checks what the screens show and what lands on disk. Each activity
 * opened through start is recorded in screens and destroyed in reverse order in tearDown, after
 * which the main looper is idled and the peer closed. Views are found by resource name through
 * ResourceUtils, and steps that run on other threads are polled with waitFor instead of idled. The
 * preset local nickname and avatar index 3 from setUp are what the home screen is expected to show
 * first.
 */
package com.lenovo.anyshare;

import static com.calterio.voiceguide.korea.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.TestHost;
import com.calterio.voiceguide.korea.morepage.MoreActivity;
import com.lenovo.anyshare.activity.AccountDialogActivity;
import com.lenovo.anyshare.history.HistoryActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.peer.Peer;

/**
 * Jobs of the file-sharing screens, from the app's More screen: the home screen with the profile
 * and the totals, the account dialog, the history of a transfer with the peer stand-in and its
 * row actions, clearing it, and the folder browser.
 */
@RunWith(RobolectricTestRunner.class)
public class AnyShareScreensTest {

    /**
     * Gives each test new folders for the peer's store and for files it offers.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The fake device's context, used to resolve view ids by name.
     */
    private Context context;

    /**
     * The remote peer, created fresh in setUp and closed in tearDown.
     */
    private Peer mia;

    /**
     * Controllers in the order start opened them; tearDown walks it backwards.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startServer() throws Exception {
        TestHost.start();
    }

    @AfterClass
    public static void stopServer() {
        TestHost.stop();
    }

    @Before
    public void setUp() throws Exception {
        context = FakeDevice.setUp();
        FakeDevice.registerProviders();
        // Storage reports 100000 blocks total, free and available, so it never looks full.
        ShadowStatFs.registerStats(FakeDevice.storage(), 100000, 100000, 100000);
        // The peer gets its own loopback address, an id, a nickname and a fresh folder to keep
        // what it sends and receives.
        mia = new Peer("127.0.0.2", "a1b2c3d4", "Mia", folder.newFolder());
        Radio.setUp(mia.hotspot());
        AvatarProvider.setNickname(context, "Lee");
        AvatarProvider.setAvatarIndex(context, 3);
    }

    @After
    public void tearDown() throws Exception {
        // Destroys later screens before the ones that started them.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        // Runs callbacks posted during destroy before the peer is closed.
        shadowOf(Looper.getMainLooper()).idle();
        mia.close();
    }

    /**
     * Records the controller first, so even a screen that fails during setup is torn down.
     */
    private <T extends Activity> T start(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    /**
     * Takes the intent the previous screen started and asserts its target class before building
     * it, so a wrong target fails here.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(Robolectric.buildActivity(type, intent));
    }

    private View view(Activity activity, String id) {
        return activity.findViewById(ResourceUtils.getResourceId(context, "id", id));
    }

    private static String text(View view, String id) {
        return ((TextView) view.findViewById(ResourceUtils.getResourceId(view.getContext(), "id", id))).getText().toString();
    }

    private static int avatarOf(View icon) {
        // Compares avatars by the drawable resource the view's background was created from.
        return shadowOf(icon.getBackground()).getCreatedFromResId();
    }

    /** The user taps More's row; the action it starts opens the home screen. */
    private HomeActivity openHome() throws Exception {
        MoreActivity more = start(Robolectric.buildActivity(MoreActivity.class));
        more.findViewById(R.id.more_anyshare_layout).performClick();
        Intent intent = shadowOf(more).getNextStartedActivity();
        // More starts an intent that must resolve to HomeActivity through the package manager,
        // showing the row reaches home as on a device.
        assertEquals(HomeActivity.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        HomeActivity home = start(Robolectric.buildActivity(HomeActivity.class, intent));
        // The profile name is filled in asynchronously, so the home screen is returned only once
        // it has text.
        waitFor(() -> ((TextView) view(home, "name")).length() > 0);
        return home;
    }

    /** The device receives; Mia joins it and is let in. */
    private HistoryController letMiaIn() throws Exception {
        HistoryController controller = ServiceManager.getController();
        // Turns receiving on and waits until ready before the peer joins; the peer is accepted
        // only once the repository knows its id, and the step ends when the peer has exactly one
        // user_info message.
        controller.setReceiving(true);
        waitFor(controller::isReady);
        mia.join(Radio.OWN_ADDRESS);
        waitFor(() -> TransferRepository.getUser(mia.id) != null);
        controller.accept(mia.id, true);
        waitFor(() -> mia.received("user_info").size() == 1);
        return controller;
    }

    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        // Creates parent folders and fills the file with the given number of zero bytes.
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    private static File received(String path) {
        // Received items are expected under QieZi/file in the fake storage, keeping their relative
        // path.
        return new File(FakeDevice.storage(), "QieZi/file/" + path);
    }

    private HistoryActivity openHistory(HomeActivity home, int rows) throws Exception {
        view(home, "btn_history").performClick();
        HistoryActivity history = next(home, HistoryActivity.class);
        ListView list = (ListView) view(history, "interactive_list");
        // Waits until the list shows exactly the given number of rows.
        waitFor(() -> list.getChildCount() == rows);
        return history;
    }

    /**
     * Returns the first laid-out row whose item has the given direction, or null when none of the
     * current children matches.
     */
    private static View row(HistoryActivity history, TransferDirection direction) {
        ListView list = (ListView) history.findViewById(ResourceUtils.getResourceId(history, "id", "interactive_list"));
        for (int i = 0; i < list.getChildCount(); i++) {
            HistoryRow row = (HistoryRow) list.getChildAt(i);
            if (row.getShareItem().getSource().getDirection() == direction) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void tap(View row, String id) {
        row.findViewById(ResourceUtils.getResourceId(row.getContext(), "id", id)).performClick();
    }

    @Test
    public void moreOpensHomeWithTheProfileAndTheTotalsTheServiceCounts() throws Exception {
        HomeActivity home = openHome();
        assertEquals("Lee", text(home.getWindow().getDecorView(), "name"));
        assertEquals(R.drawable.anyshare_avatar_3, avatarOf(view(home, "icon")));

        // Sends 3 MiB and receives 1 MiB in one transfer each, so the totals string holds 4 MiB
        // and a count of 2, followed by a newline and a space with no tip.
        TrafficStats.getInstance().addTransferredSize(TransferDirection.SEND, 3 << 20);
        TrafficStats.getInstance().increaseTransferCount(TransferDirection.SEND);
        TrafficStats.getInstance().addTransferredSize(TransferDirection.RECEIVE, 1 << 20);
        TrafficStats.getInstance().increaseTransferCount(TransferDirection.RECEIVE);
        // Tapping download makes the home screen refresh its info label.
        view(home, "download").performClick();
        String totals = home.getString(R.string.anyshare_main_user_info_1, SizeFormatter.format(4 << 20), 2);
        waitFor(() -> ((TextView) view(home, "info")).getText().toString().equals(totals + "\n "));

        // From 500 MiB on, the tip shows
        TrafficStats.getInstance().addTransferredSize(TransferDirection.RECEIVE, 496 << 20);
        view(home, "download").performClick();
        waitFor(() -> ((TextView) view(home, "info")).getText().toString().endsWith(home.getString(R.string.anyshare_main_user_info_2)));
    }

    @Test
    public void accountDialogChangesNicknameAndAvatarButSavesNoEmptyNickname() throws Exception {
        HomeActivity home = openHome();
        view(home, "name").performClick();
        AccountDialogActivity account = next(home, AccountDialogActivity.class);
        EditText input = (EditText) view(account, "account");
        View save = view(account, "right_button");
        // A nickname of spaces only disables save, and a click on it neither closes the dialog nor
        // changes the stored nickname.
        input.setText("  ");
        assertFalse(save.isEnabled());
        save.performClick();
        assertFalse(account.isFinishing());
        assertEquals("Lee", AvatarProvider.getNickname(context));

        // Avatar choices are found by tag; picking icon5 must store avatar index 5.
        view(account, "mainview").findViewWithTag("icon5").performClick();
        input.setText("Mia Kim");
        assertTrue(save.isEnabled());
        save.performClick();
        assertTrue(account.isFinishing());
        assertEquals("Mia Kim", TransferRepository.getLocalUser().nickname);
        assertEquals(5, TransferRepository.getLocalUser().avatarIndex);

        // Screen 1 is the home screen, screen 0 being More; pausing and resuming it is what makes
        // it show the new profile.
        screens.get(1).pause().resume();
        waitFor(() -> text(home.getWindow().getDecorView(), "name").equals("Mia Kim"));
        assertEquals(R.drawable.anyshare_avatar_5, avatarOf(view(home, "icon")));
    }

    @Test
    public void historyListsTheTransferAndItsRowsOpenClearOrDeleteTheirFile() throws Exception {
        HomeActivity home = openHome();
        HistoryController controller = letMiaIn();
        // The peer offers a 5000-byte file, and a 3000-byte file is placed in local storage to be
        // sent.
        mia.offer(write(new File(mia.store, "sea.txt"), 5000));
        File notes = write(new File(FakeDevice.storage(), "notes.txt"), 3000);
        MediaProvider source = ContentManager.getInstance().peekSource();
        // The first item of the storage-root listing is sent; the later row check expects it to be
        // notes.txt.
        List<MediaItem> files = source.getContainer(ContentType.FILE, FakeDevice.storage().getAbsolutePath()).getItems();
        ((TransferManager) controller.getRecord(0)).sendList(Collections.singletonList(files.get(0)), mia.id);
        // The peer is notified of the offer and then fetches it; the wait for one send and one
        // receive ensures both transfers are done before history opens.
        waitFor(() -> mia.received("contents_notify").size() == 1);
        mia.fetch();
        waitFor(() -> TrafficStats.getInstance().getCount(TransferDirection.SEND) == 1
                && TrafficStats.getInstance().getCount(TransferDirection.RECEIVE) == 1);

        HistoryActivity history = openHistory(home, 2);
        View got = row(history, TransferDirection.RECEIVE);
        View sent = row(history, TransferDirection.SEND);
        assertEquals("sea.txt", text(got, "textview_filename"));
        assertEquals(SizeFormatter.format(5000), text(got, "textview_receice_filesize"));
        assertEquals(history.getString(R.string.anyshare_history_receive_prefix) + " Mia", text(got, "sender_nickname"));
        assertEquals("notes.txt", text(sent, "textview_send_filename"));
        assertEquals(history.getString(R.string.anyshare_history_send_prefix) + " Mia", text(sent, "local_nickname"));
        // A finished receive hides its progress bar as INVISIBLE.
        assertEquals(View.INVISIBLE, got.findViewById(ResourceUtils.getResourceId(context, "id", "receive_progress")).getVisibility());

        tap(got, "receive_layout_thumbnail");
        // Tapping the received file's thumbnail starts a view intent for the file's path in the
        // received folder.
        assertEquals(Uri.fromFile(received("sea.txt")), shadowOf(history).getNextStartedActivity().getData());

        // common_view opens the row's menu; clearing the record removes only the history entry, so
        // the sent file stays on disk and no sends are left in the store.
        tap(sent, "common_view");
        tap(sent, "menu_clear_record");
        waitFor(() -> ((ListView) view(history, "interactive_list")).getChildCount() == 1);
        assertTrue(notes.exists());
        assertEquals(0, HistoryStore.getInstance().getCount(TransferDirection.SEND));

        // Remembers how many requests the peer has seen; after deleting, 300 ms are allowed to
        // pass and the count must be unchanged, so deleting the received file contacts the peer no
        // further.
        int asked = mia.requests.size();
        // The row is looked up again because the list was rebuilt after the clear.
        got = row(history, TransferDirection.RECEIVE);
        tap(got, "common_view");
        tap(got, "menu_del_file");
        waitFor(() -> ((ListView) view(history, "interactive_list")).getChildCount() == 0);
        assertFalse(received("sea.txt").exists());
        assertFalse(HistoryStore.getInstance().hasHistory());
        Thread.sleep(300);
        assertEquals(asked, mia.requests.size());
    }

    @Test
    public void clearAllAsksThenEmptiesTheHistoryWhileAReceiveGoesOn() throws Exception {
        HomeActivity home = openHome();
        letMiaIn();
        mia.offer(write(new File(mia.store, "a.txt"), 700));
        waitFor(() -> received("a.txt").length() == 700);
        mia.breakNext(1, 20000);
        mia.offer(write(new File(mia.store, "big.txt"), 90000));
        // Two requests mean the peer has been asked for both files, the big one still in progress.
        waitFor(() -> mia.requests.size() == 2);

        HistoryActivity history = openHistory(home, 2);
        // right_button opens the confirmation fragment tagged clearhistory; idling commits it so
        // it can be found.
        view(history, "right_button").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) history.getSupportFragmentManager().findFragmentByTag("clearhistory");
        // The rows stay until the dialog is confirmed.
        assertEquals(2, ((ListView) view(history, "interactive_list")).getChildCount());
        ask.getView().findViewById(ResourceUtils.getResourceId(context, "id", "quit_ok")).performClick();

        waitFor(() -> ((ListView) view(history, "interactive_list")).getChildCount() == 0);
        assertFalse(HistoryStore.getInstance().hasHistory());
        // After the clear empties history, the running receive still completes all 90000 bytes,
        // and the totals then hold 700 + 90000 = 90700 bytes.
        waitFor(() -> received("big.txt").length() == 90000);
        // the history screen counts the finished receive in its totals
        waitFor(() -> text(history.getWindow().getDecorView(), "userinfo").contains(SizeFormatter.format(90700)));
    }

    @Test
    public void aReceivedFolderOpensInTheBrowserIntoASubFolderAndBackAndAFileOpens() throws Exception {
        HomeActivity home = openHome();
        letMiaIn();
        // A folder with a.txt at its top and b.txt under days is offered whole and counts as a
        // single receive.
        File trip = folder.newFolder("Trip");
        write(new File(trip, "a.txt"), 1200);
        write(new File(trip, "days/b.txt"), 800);
        mia.offer(trip);
        waitFor(() -> TrafficStats.getInstance().getCount(TransferDirection.RECEIVE) == 1);

        HistoryActivity history = openHistory(home, 1);
        tap(row(history, TransferDirection.RECEIVE), "receive_layout_thumbnail");
        shadowOf(Looper.getMainLooper()).idle();
        // The browser fragment loads its adapter asynchronously; at the folder's top it lists two
        // entries, the days folder first and a.txt second.
        FileBrowserFragment browser = (FileBrowserFragment) history.getSupportFragmentManager().findFragmentByTag("browser");
        waitFor(() -> browser.adapter != null && browser.adapter.getCount() == 2);
        assertEquals("Trip", text(browser.getView(), "title_text"));
        assertEquals("days", ((ContentObject) browser.adapter.getItem(0)).getName());
        // At the received folder's top the parent button is not clickable.
        assertFalse(browser.parentButton.isClickable());

        // Opening entry 0 enters days, which holds only b.txt; the parent button becomes clickable
        // and the path ends with Trip/days.
        click(browser, 0);
        waitFor(() -> browser.adapter.getCount() == 1 && ((ContentObject) browser.adapter.getItem(0)).getName().equals("b.txt"));
        assertTrue(browser.parentButton.isClickable());
        assertTrue(text(browser.getView(), "file_path").endsWith("Trip/days"));

        // Going up returns to the two-entry top; entry 1 is a.txt and opens a view intent for its
        // received path.
        browser.parentButton.performClick();
        waitFor(() -> browser.adapter.getCount() == 2 && !browser.parentButton.isClickable());
        click(browser, 1);
        assertEquals(Uri.fromFile(received("Trip/a.txt")), shadowOf(history).getNextStartedActivity().getData());
    }

    private static void click(FileBrowserFragment browser, int position) {
        // Makes the row view for the position through the adapter and passes it to
        // performItemClick, with the position also used as the id.
        View row = browser.adapter.getView(position, null, browser.fileList);
        browser.fileList.performItemClick(row, position, position);
    }
}
