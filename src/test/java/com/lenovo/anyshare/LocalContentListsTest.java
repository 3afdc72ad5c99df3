package com.lenovo.anyshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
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
        android.content.Context context = FakeDevice.setUp();
        FakeDevice.registerProviders();
        song(1, "Rain", 10, "Blue", 20, "Ann");
        song(2, "Sun", 10, "Blue", 21, "Bo");
        song(3, "Snow", 11, "Red", 20, "Ann");
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 4, "a", 30, "Camera");
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 5, "b", 31, "Screenshots");
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 6, "c", 30, "Camera");
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 7, "trip", 40, "Movies");
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 8, "party", 40, "Movies");
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 9, "cat", 41, "Clips");
        FakeDevice.addRow(Contacts.CONTENT_URI, BaseColumns._ID, 1, Contacts.DISPLAY_NAME, "Lee", Contacts.PHOTO_ID, 0);
        FakeDevice.addRow(Contacts.CONTENT_URI, BaseColumns._ID, 2, Contacts.DISPLAY_NAME, "Kim", Contacts.PHOTO_ID, 0);
        FakeDevice.installApp("com.example.chess", "Chess", 0, ApplicationInfo.CATEGORY_GAME);
        FakeDevice.installApp("com.example.phone", "Phone", ApplicationInfo.FLAG_SYSTEM, ApplicationInfo.CATEGORY_UNDEFINED);
        File dcim = new File(FakeDevice.storage(), "DCIM");
        dcim.mkdirs();
        new File(dcim, "x.jpg").createNewFile();
        new File(FakeDevice.storage(), "notes.txt").createNewFile();

        ContentManager.getInstance().init(context);
        MediaProvider source = ContentManager.getInstance().peekSource();

        assertEquals("[Rain, Sun, Snow]", names(source.getContainer(ContentType.MUSIC, "items").getItems()));
        assertEquals("[Blue: [Rain, Sun], Red: [Snow]]", groups(source, source.getContainer(ContentType.MUSIC, "albums")));
        assertEquals("[Ann: [Rain, Snow], Bo: [Sun]]", groups(source, source.getContainer(ContentType.MUSIC, "artists")));
        assertEquals("[Camera: [a, c], Screenshots: [b]]", groups(source, source.getContainer(ContentType.PHOTO, "albums")));
        assertEquals("[Movies: [trip, party], Clips: [cat]]", groups(source, source.getContainer(ContentType.VIDEO, "albums")));
        assertEquals("[Lee, Kim]", names(source.getContainer(ContentType.CONTACT, "items").getChildren()));

        String apps = groups(source, source.getContainer(ContentType.APP, "system"));
        assertTrue(apps, apps.startsWith("[game: [Chess], other: ["));
        assertTrue(apps, apps.endsWith("system: [Phone]]"));

        ContentContainer root = source.getContainer(ContentType.FILE, "/");
        assertEquals("[sdcard0]", names(root.getContainers()));
        ContentContainer volume = root.getContainers().get(0);
        source.refresh(volume);
        assertEquals("[DCIM]", names(volume.getContainers()));
        assertEquals("[notes.txt]", names(volume.getItems()));
        FileItem folder = (FileItem) volume.getContainers().get(0);
        source.refresh(folder);
        assertEquals("[x.jpg]", names(folder.getItems()));
        // Going up, as the files tab walks its path
        FileItem parent = (FileItem) source.getChild(folder.getPath(), folder.getParentPath());
        assertTrue(parent == volume && parent.isVolume());
    }

    @Test
    public void unreadableStoreFailsAndUnmountedStorageListsNoVolume() throws Exception {
        android.content.Context context = FakeDevice.setUp();
        FakeDevice.registerProviders();
        FakeDevice.rows.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString(), null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ContentManager.getInstance().init(context);
        MediaProvider source = ContentManager.getInstance().peekSource();

        for (String id : new String[] {"items", "albums"}) {
            try {
                source.getContainer(ContentType.MUSIC, id);
                fail("loaded " + id + " without a media store");
            } catch (StorageException expected) {
            }
        }
        assertEquals("[]", names(source.getContainer(ContentType.FILE, "/").getContainers()));
    }

    private static void song(int id, String title, int albumId, String album, int artistId, String artist) {
        FakeDevice.addRow(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, BaseColumns._ID, id, MediaColumns.TITLE, title,
                MediaStore.Audio.AudioColumns.ALBUM_ID, albumId, MediaStore.Audio.AudioColumns.ALBUM, album,
                MediaStore.Audio.AudioColumns.ARTIST_ID, artistId, MediaStore.Audio.AudioColumns.ARTIST, artist,
                MediaColumns.SIZE, 1000L, MediaColumns.DATA, "/sdcard/Music/" + title + ".mp3", MediaColumns.DATE_MODIFIED, 1L);
    }

    private static void media(android.net.Uri uri, int id, String title, int bucketId, String bucket) {
        FakeDevice.addRow(uri, BaseColumns._ID, id, MediaColumns.TITLE, title, MediaColumns.SIZE, 1000L,
                MediaColumns.DATA, "/sdcard/" + bucket + "/" + title, MediaColumns.BUCKET_ID, bucketId,
                MediaColumns.BUCKET_DISPLAY_NAME, bucket, MediaColumns.DATE_MODIFIED, 1L);
    }

    private static String names(List<? extends ContentItem2> items) {
        List<String> names = new ArrayList<String>();
        for (ContentItem2 item : items) {
            names.add(item.getName());
        }
        return names.toString();
    }

    /** Each category with its items, loaded as the load tasks load them. */
    private static String groups(MediaProvider source, ContentContainer categories) throws StorageException {
        List<String> groups = new ArrayList<String>();
        for (ContentContainer category : categories.getContainers()) {
            if (!category.isLoaded()) {
                source.loadContainer(category);
            }
            groups.add(category.getName() + ": " + names(category.getItems()));
        }
        return groups.toString();
    }
}
