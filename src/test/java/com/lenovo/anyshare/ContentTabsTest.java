/*
 * Drives the pick screen through Robolectric against the sample device from FakeDevice, and
 * asserts what its tabs, basket and send button show. Every test first calls open, which builds
 * the activity, fills the fields and waits until each tab's list has loaded. tearDown then winds
 * the activity down, so it relies on open having run. Helpers turn adapters and expandable groups
 * into plain name strings, so the assertions compare text.
 */
package com.lenovo.anyshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.TestHost;
import com.lenovo.anyshare.apexpress.ApContentsPickActivity;
import com.lenovo.anyshare.apexpress.ApDiscoverActivity;
import com.lenovo.anyshare.content.ContentPagers;
import com.lenovo.anyshare.widget.GiftBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs of the pick screen: its six content tabs list what the device holds grouped as they group
 * it; the files tab walks into a folder and back; picked items go into the basket, with their
 * count and size, and leave it unchecked; "send" opens the discover screen with them; a new
 * photo reloads the photos tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTabsTest {

    /**
     * The tab pager, found by id in open; every lookup of a tab's list goes through it.
     */
    private ContentPagers pagers;

    /**
     * Kept so that tearDown can drive the activity through pause, stop and destroy.
     */
    private ActivityController<ApContentsPickActivity> screen;

    private ApContentsPickActivity activity;

    /** The pick screen closes, and lets the service go. */
    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    @Test
    public void eachTabListsTheDeviceGrouped() throws Exception {
        open();
        ListView contacts = (ListView) find(R.id.contact_list);
        assertEquals("[Lee, Kim]", names(contacts.getAdapter()));
        View lee = contacts.getAdapter().getView(0, null, contacts);
        // One row joins the section header, the name and the number. Lee's number is the lone
        // Phone row, which the fake store returns for any lookup by a column that row lacks.
        assertEquals("L Lee 010-1234", text(lee, R.id.header_text) + " " + text(lee, R.id.grid_contact_name) + " " + text(lee, R.id.grid_contact_number));
        String apps = groups(R.id.apps_system_sort);
        // The middle 'other' group is matched only by its edges, since the packages it holds are
        // not fixed here. Chess lands in game by its category, and Phone in system by its flag.
        assertTrue(apps, apps.startsWith("[game: [Chess], other: [") && apps.endsWith("system: [Phone]]"));
        // Photos group by bucket: a and c share bucket 30 (Camera), and b has bucket 31
        // (Screenshots).
        assertEquals("[Camera: [a, c], Screenshots: [b]]", groups(R.id.photo_list));
        assertEquals("[Rain, Snow, Sun]", names(((ListView) find(R.id.music_grid)).getAdapter()));
        // Albums and artists regroup the same three songs: Blue holds ids 1 and 2 and Red id 3,
        // while Ann holds ids 1 and 3 and Bo id 2.
        assertEquals("[Blue: [Rain, Sun], Red: [Snow]]", groups(R.id.music_album));
        assertEquals("[Ann: [Rain, Snow], Bo: [Sun]]", groups(R.id.music_artist));
        assertEquals("[cat, party, trip]", names(((ListView) find(R.id.video_list)).getAdapter()));
    }

    @Test
    public void filesTabWalksIntoAFolderAndBack() throws Exception {
        open();
        ListView files = (ListView) find(R.id.file_list);
        // The root of the files tab shows the mounted storage as one entry.
        assertEquals("[sdcard0]", names(files.getAdapter()));
        click(files, 0);
        // The listing is polled with waitFor instead of being read right after the click.
        TestHost.waitFor(() -> names(files.getAdapter()).equals("[DCIM, notes.txt]"));
        click(files, 0);
        TestHost.waitFor(() -> names(files.getAdapter()).equals("[x.jpg]"));
        // The path bar joins the folders walked into, here sdcard0 then DCIM.
        assertEquals("sdcard0/DCIM", text(pagers, R.id.file_path));

        // With tab 5 current, back is taken by the pager: it returns true and lists the parent
        // folder again.
        pagers.setCurrentTab(5);
        assertTrue(pagers.onBackPressed());
        TestHost.waitFor(() -> names(files.getAdapter()).equals("[DCIM, notes.txt]"));
    }

    @Test
    public void pickedItemsGoIntoTheBasketAndLeaveItUnchecked() throws Exception {
        open();
        ExpandableListView photos = (ExpandableListView) find(R.id.photo_list);
        // Clicking the first photo cell picks photo a.
        firstPhoto(photos).performClick();
        ListView files = (ListView) find(R.id.file_list);
        click(files, 0);
        TestHost.waitFor(() -> names(files.getAdapter()).equals("[DCIM, notes.txt]"));
        View dcim = files.getAdapter().getView(0, null, files);
        // The operation view on the DCIM row picks the whole folder, while clicking the notes.txt
        // row picks the file.
        dcim.findViewById(R.id.operation).performClick();
        click(files, 1);

        GiftBox basket = (GiftBox) activity.findViewById(R.id.gift_box);
        // Three picks are expected: a, the DCIM folder and notes.txt.
        TestHost.waitFor(() -> basket.getCount() == 3);
        assertEquals("[a, DCIM, notes.txt]", names(pagers.getSelected()));
        for (ContentObject item : (List<ContentObject>) pagers.getSelected()) {
            assertTrue(item.getName(), item.getBoolean("checked", false));
        }
        // The title reports count and size. The size is 1000 bytes for a, 200 for the notes.txt
        // written in open and 0 for the empty DCIM/x.jpg; 1200 bytes over 1024 is about 1.17,
        // shown as 1.2 KB.
        TestHost.waitFor(() -> text(basket, R.id.gift_title).equals("已选 3 个，共 1.2 KB"));
        assertTrue(activity.findViewById(R.id.right_button).isEnabled());

        // out of the basket: unchecked in its tab
        ListView list = (ListView) basket.findViewById(R.id.gift_list);
        // Deleting the first basket row, photo a, must clear its checked flag in the photos tab
        // and drop it from both the pager's selection and the basket.
        list.getAdapter().getView(0, null, list).findViewById(R.id.child_item_del).performClick();
        ContentObject a = ((ContentContainer) photos.getExpandableListAdapter().getGroup(0)).getItems().get(0);
        assertFalse(a.getBoolean("checked", false));
        assertEquals("[DCIM, notes.txt]", names(pagers.getSelected()));
        assertEquals("[DCIM, notes.txt]", names(basket.getData()));

        // a photo, then its whole album: the basket holds the photo once, in the album
        firstPhoto(photos).performClick();
        TestHost.waitFor(() -> basket.getCount() == 3);
        // Picking the Camera group while a is already picked puts the album in place of the photo,
        // so the count stays 3.
        photos.getExpandableListAdapter().getGroupView(0, true, null, photos).findViewById(R.id.operation).performClick();
        TestHost.waitFor(() -> names(basket.getData()).equals("[DCIM, notes.txt, Camera]"));
        // Camera's a and c are 1000 bytes each, plus 200 for notes.txt: 2200 bytes over 1024 is
        // about 2.15, shown as 2.1 KB.
        TestHost.waitFor(() -> text(basket, R.id.gift_title).equals("已选 3 个，共 2.1 KB"));
    }

    @Test
    public void sendOpensTheDiscoverScreenWithThePickedItems() throws Exception {
        open();
        ExpandableListView photos = (ExpandableListView) find(R.id.photo_list);
        firstPhoto(photos).performClick();
        // Row 1 of the name-sorted video list, [cat, party, trip], is party.
        click((ListView) find(R.id.video_list), 1);
        List<ContentObject> picked = new ArrayList<ContentObject>(pagers.getSelected());
        assertEquals("[a, party]", names(picked));

        // The right button sends. Its intent carries the picks encoded by ItemEncoder under
        // select_items, and decoding must give back equal objects in the same order.
        activity.findViewById(R.id.right_button).performClick();
        Intent discover = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApDiscoverActivity.class.getName(), discover.getComponent().getClassName());
        List<ContentObject> sent = ItemEncoder.decode(discover.getStringExtra("select_items"));
        assertEquals(picked, sent);
        assertEquals("[a, party]", names(sent));
    }

    @Test
    public void aNewPhotoReloadsThePhotosTab() throws Exception {
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ExpandableListView photos = (ExpandableListView) find(R.id.photo_list);
        firstPhoto(photos).performClick();
        // Photo d joins bucket 30 after the tab has loaded; the notifyChange that follows is what
        // tells the app to reload.
        FakeDevice.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 10, "d", 30, "Camera");
        pagers.getContext().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        TestHost.waitFor(() -> groups(R.id.photo_list).equals("[Camera: [a, c, d], Screenshots: [b]]"));
        // the photo picked before stays picked, once
        ContentObject a = ((ContentContainer) photos.getExpandableListAdapter().getGroup(0)).getItems().get(0);
        // After the reload, photo a keeps its checked flag and appears once in the selection.
        assertTrue(a.getBoolean("checked", false));
        assertEquals("[a]", names(pagers.getSelected()));
    }

    /** The pick screen, as the home screen's send button opens it, once every tab has loaded. */
    private void open() throws Exception {
        // sampleDevice resets the statics and fills the store before the activity starts, so the
        // first load already sees the sample data.
        Context context = FakeDevice.sampleDevice();
        // Overwrites the empty notes.txt from sampleDevice with 200 bytes, the size the basket
        // test adds up.
        java.nio.file.Files.write(new File(FakeDevice.storage(), "notes.txt").toPath(), new byte[200]);
        screen = Robolectric.buildActivity(ApContentsPickActivity.class, new Intent(context, ApContentsPickActivity.class)).setup();
        activity = screen.get();
        pagers = (ContentPagers) activity.findViewById(R.id.pick_pagers);
        int[] lists = {R.id.contact_list, R.id.photo_list, R.id.music_grid, R.id.video_list, R.id.file_list};
        // Each listed tab's view must exist and have a non-empty adapter. The apps tab is checked
        // apart, by its group count.
        TestHost.waitFor(() -> {
            for (int id : lists) {
                if (pagers.findViewById(id) == null || ((AdapterView) pagers.findViewById(id)).getAdapter().isEmpty()) {
                    return false;
                }
            }
            return ((ExpandableListView) find(R.id.apps_system_sort)).getExpandableListAdapter().getGroupCount() > 0;
        });
    }

    /** A new view of the first photo's cell, as the list binds it. */
    private static View firstPhoto(ExpandableListView photos) {
        // Each child of group 0 is a row of cells, and the row's first cell is the first photo.
        // The view is newly made, so clicks reach the listeners bound to it.
        return ((ViewGroup) photos.getExpandableListAdapter().getChildView(0, 0, false, null, photos)).getChildAt(0);
    }

    private View find(int id) {
        return pagers.findViewById(id);
    }

    private static void click(ListView list, int position) {
        // A freshly built row view is passed as the clicked view, and the position doubles as the
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Casts every adapter item to ContentObject, so it suits only adapters that hold content
     * objects.
     */
    private static String names(Adapter adapter) {
        List<ContentObject> items = new ArrayList<ContentObject>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((ContentObject) adapter.getItem(i));
        }
        return names(items);
    }

    private static String names(List<? extends ContentObject> items) {
        List<String> names = new ArrayList<String>();
        for (ContentObject item : items) {
            names.add(item.getName());
        }
        return names.toString();
    }

    /** Each group of an expandable tab with the items it shows. */
    private String groups(int id) {
        ExpandableListAdapter adapter = ((ExpandableListView) find(id)).getExpandableListAdapter();
        List<String> groups = new ArrayList<String>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            ContentContainer group = (ContentContainer) adapter.getGroup(i);
            groups.add(group.getName() + ": " + names(group.getItems()));
        }
        return groups.toString();
    }
}
