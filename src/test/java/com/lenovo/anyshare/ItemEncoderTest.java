/*
 * Checks that a mixed selection survives the string encoding used to pass it between screens. It
 * picks from a fake device: the first photo, music, video and contact items, the first app of the
 * first system category, and the first file and first folder of the first storage volume. The
 * selection is encoded and decoded, and both lists are compared by a text description, because the
 * decoded objects are new instances.
 */
package com.lenovo.anyshare;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job: the selection goes from the pick screen to the send screen as the "select_items" string,
 * and comes back as the same contents.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemEncoderTest {

    @Test
    public void mediaItemsAFileAndAFolderComeBackAsTheyWere() throws Exception {
        Context context = FakeDevice.sampleDevice();
        ContentManager.getInstance().init(context);
        MediaProvider source = ContentManager.getInstance().peekSource();
        List<ContentObject> picked = new ArrayList<ContentObject>();
        for (ContentType type : new ContentType[] {ContentType.PHOTO, ContentType.MUSIC, ContentType.VIDEO, ContentType.CONTACT}) {
            picked.add(source.getContainer(type, "items").getItems().get(0));
        }
        // Apps sit one level deeper, under categories of the "system" container, so the first
        // category is opened before taking its first item.
        picked.add(source.getContainer(ContentType.APP, "system").getContainers().get(0).getItems().get(0));
        ContentContainer volume = source.getContainer(ContentType.FILE, "/").getContainers().get(0);
        // The volume lists its files and folders only after refresh, so getItems and getContainers
        // would be read before they are filled without this call.
        source.refresh(volume);
        picked.add(volume.getItems().get(0));
        picked.add(volume.getContainers().get(0));

        List<ContentObject> back = ItemEncoder.decode(ItemEncoder.encode(picked));

        // Comparing descriptions keeps the check to class, text form, path and size, and it also
        // checks that order is kept.
        assertEquals(describe(picked), describe(back));
    }

    /**
     * Writes one line per object with its class name, toString, and path. Media items also get
     * their size. Anything that is not a MediaItem is cast to FileItem, so another type here would
     * throw ClassCastException.
     */
    private static String describe(List<ContentObject> items) {
        StringBuilder text = new StringBuilder();
        for (ContentObject item : items) {
            text.append(item.getClass().getSimpleName()).append(' ').append(item).append(' ');
            text.append(item instanceof MediaItem ? ((MediaItem) item).getFilePath() + " " + ((MediaItem) item).getSize()
                    : ((FileItem) item).getFilePath()).append('\n');
        }
        return text.toString();
    }
}
