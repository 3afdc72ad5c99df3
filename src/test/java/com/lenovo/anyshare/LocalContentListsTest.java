/*
 * Checks how the content source lists a device's media, contacts, apps and files after
 * ContentManager.init. The first test uses a sample fake device. It compares names and grouping of
 * music, photo and video albums, music artists, contacts, app categories and the file tree,
 * including walking back up from a folder to its volume. The second test builds a device whose
 * audio store gives no rows and whose external storage is unmounted. It expects music loads to
 * throw and the file root to list no volume.
 */
package com.lenovo.anyshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Job: ContentManager.init, then its source lists what the device holds, grouped as the
 * loaders group it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalContentListsTest {

    @Test
    public void sourceListsEachContentTypeGrouped() throws Exception {
        android.content.Context context = FakeDevice.sampleDevice();

        ContentManager.getInstance().init(context);
        MediaProvider source = ContentManager.getInstance().peekSource();

        // Expected strings follow the loaders' own order, not alphabetical order. For example,
        // Movies comes before Clips, and Lee before Kim.
        assertEquals("[Rain, Sun, Snow]", names(source.getContainer(ContentType.MUSIC, "items").getItems()));
        assertEquals("[Blue: [Rain, Sun], Red: [Snow]]", groups(source, source.getContainer(ContentType.MUSIC, "albums")));
        assertEquals("[Ann: [Rain, Snow], Bo: [Sun]]", groups(source, source.getContainer(ContentType.MUSIC, "artists")));
        assertEquals("[Camera: [a, c], Screenshots: [b]]", groups(source, source.getContainer(ContentType.PHOTO, "albums")));
        assertEquals("[Movies: [trip, party], Clips: [cat]]", groups(source, source.getContainer(ContentType.VIDEO, "albums")));
        assertEquals("[Lee, Kim]", names(source.getContainer(ContentType.CONTACT, "items").getChildren()));

        String apps = groups(source, source.getContainer(ContentType.APP, "system"));
        // Only the first and last app groups are pinned. The contents of the "other" group are
        // left unchecked past its opening bracket.
        assertTrue(apps, apps.startsWith("[game: [Chess], other: ["));
        assertTrue(apps, apps.endsWith("system: [Phone]]"));

        ContentContainer root = source.getContainer(ContentType.FILE, "/");
        assertEquals("[sdcard0]", names(root.getContainers()));
        ContentContainer volume = root.getContainers().get(0);
        // A volume and a folder must each be refreshed before their folders and files can be read.
        source.refresh(volume);
        assertEquals("[DCIM]", names(volume.getContainers()));
        assertEquals("[notes.txt]", names(volume.getItems()));
        FileItem folder = (FileItem) volume.getContainers().get(0);
        source.refresh(folder);
        assertEquals("[x.jpg]", names(folder.getItems()));
        // Going up, as the files tab walks its path
        FileItem parent = (FileItem) source.getChild(folder.getPath(), folder.getParentPath());
        // The identity check shows that getChild hands back the same volume object the root
        // listed, not a copy, and that it is flagged as a volume.
        assertTrue(parent == volume && parent.isVolume());
    }

    @Test
    public void unreadableStoreFailsAndUnmountedStorageListsNoVolume() throws Exception {
        // Unlike sampleDevice, this setup registers the providers and then maps the audio store's
        // URI to null rows.
        android.content.Context context = FakeDevice.setUp();
        FakeDevice.registerProviders();
        FakeDevice.rows.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString(), null);
        // With storage unmounted, the file root below has no volume to list.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ContentManager.getInstance().init(context);
        MediaProvider source = ContentManager.getInstance().peekSource();

        // Both the flat list and the album grouping of music go to the audio store, so each is
        // expected to throw StorageException.
        for (String id : new String[] {"items", "albums"}) {
            try {
                source.getContainer(ContentType.MUSIC, id);
                fail("loaded " + id + " without a media store");
            } catch (StorageException expected) {
            }
        }
        assertEquals("[]", names(source.getContainer(ContentType.FILE, "/").getContainers()));
    }

    /**
     * Turns objects into a list of their names, for example "[Rain, Sun, Snow]", so whole listings
     * can be compared as one string.
     */
    private static String names(List<? extends ContentObject> items) {
        List<String> names = new ArrayList<String>();
        for (ContentObject item : items) {
            names.add(item.getName());
        }
        return names.toString();
    }

    /** Each category with its items, loaded as the load tasks load them. */
    private static String groups(MediaProvider source, ContentContainer categories) throws StorageException {
        List<String> groups = new ArrayList<String>();
        for (ContentContainer category : categories.getContainers()) {
            // Only categories not yet loaded are loaded, so a category filled earlier is read as
            // it stands.
            if (!category.isLoaded()) {
                source.loadContainer(category);
            }
            groups.add(category.getName() + ": " + names(category.getItems()));
        }
        return groups.toString();
    }
}
