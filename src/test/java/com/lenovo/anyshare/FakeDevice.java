/*
 * Fakes a device for Robolectric tests. One in-memory map of rows, keyed by full content URI
 * string, backs a ContentProvider registered for both the media and the contacts authority;
 * installApp and the external storage directory supply packages and files. setUp must run first in
 * each test: it resets the app's singletons by reflection, empties the rows and mounts storage.
 * registerProviders then exposes the map, and addRow, song and media fill it before the code under
 * test queries. sampleDevice chains these into the fixed data that the tab tests assert on.
 */
package com.lenovo.anyshare;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a test device holds: rows in MediaStore and ContactsContract, installed packages and a
 * mounted external storage. Each test starts with a fresh ContentManager and PathNode tree,
 * since the app's statics outlive one test's Application.
 */
public class FakeDevice {

    /**
     * Rows per URI string, each a column-to-value map; shared by every provider instance and
     * cleared only by setUp.
     */
    static final Map<String, List<Map<String, Object>>> rows = new HashMap<String, List<Map<String, Object>>>();

    public static class StoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<Map<String, Object>> list = rows.get(uri.toString());
            if (list == null && rows.containsKey(uri.toString())) {
                return null; // a store that cannot be read
            }
            // Columns follow the caller's projection, and a column a row lacks comes back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The sort argument is never read, so rows come back in the order addRow added them.
            for (int i = 0; list != null && i < list.size(); i++) {
                // Only a selection ending in =? is parsed: for "_id=?" the column is "_id" and
                // args[0] holds the wanted value. A compound selection yields a column name that
                // no row holds, so it filters nothing.
                String column = selection != null && selection.endsWith("=?") ? selection.substring(0, selection.length() - 2) : null;
                // Values compare as strings, so an Integer 4 matches the argument "4". A row
                // without the column is kept rather than skipped.
                if (column != null && list.get(i).containsKey(column) && !args[0].equals(String.valueOf(list.get(i).get(column)))) {
                    continue; // a row looked up by one column, e.g. "_id=?"
                }
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    values[c] = list.get(i).get(projection[c]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static Context setUp() throws Exception {
        // Puts a new ContentManager, made through its private constructor, in place of the
        // singleton, so no content loaded in an earlier test carries over.
        Field instance = ContentManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Constructor<ContentManager> ctor = ContentManager.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        instance.set(null, ctor.newInstance());
        // Likewise sets PathNode's static root to a fresh DirectoryNode named ROOT with no parent.
        Field root = PathNode.class.getDeclaredField("rootNode");
        root.setAccessible(true);
        Constructor<DirectoryNode> node = DirectoryNode.class.getDeclaredConstructor(DirectoryNode.class, String.class);
        root.set(null, node.newInstance(null, "ROOT"));
        // Since rows are cleared here, addRow calls must come after setUp.
        rows.clear();
        // Marks external storage as mounted, so that the app treats storage() as usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return RuntimeEnvironment.getApplication();
    }

    static void registerProviders() {
        // One provider class answers both authorities, so which table is read depends only on the
        // full URI string.
        Robolectric.setupContentProvider(StoreProvider.class, "media");
        Robolectric.setupContentProvider(StoreProvider.class, "com.android.contacts");
    }

    /** A row of column, value pairs. */
    static void addRow(Uri uri, Object... columnValues) {
        Map<String, Object> row = new HashMap<String, Object>();
        // Arguments alternate name and value, e.g. (_ID, 1, DISPLAY_NAME, "Lee") gives {_id=1,
        // display_name=Lee}. An odd count fails on the missing value.
        for (int i = 0; i < columnValues.length; i += 2) {
            row.put((String) columnValues[i], columnValues[i + 1]);
        }
        // Creates the list on a URI's first row; rows for one URI then pile up in call order.
        if (!rows.containsKey(uri.toString())) {
            rows.put(uri.toString(), new ArrayList<Map<String, Object>>());
        }
        rows.get(uri.toString()).add(row);
    }

    /**
     * Installs a package in the shadow PackageManager. Its flags and category decide which apps
     * group it lands in, as the tab test expects for Phone and Chess.
     */
    static void installApp(String packageName, String label, int flags, int category) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.category = category;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Files written under this directory are real files that the app lists.
     */
    static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * A device that holds songs in albums and by artists, photos and videos in folders, two
     * contacts, a game and a system app, and a folder and a file on its storage.
     */
    static Context sampleDevice() throws Exception {
        Context context = setUp();
        registerProviders();
        // The album and artist ids in each song row define the groups: albums 10 and 11, artists
        // 20 and 21.
        song(1, "Rain", 10, "Blue", 20, "Ann");
        song(2, "Sun", 10, "Blue", 21, "Bo");
        song(3, "Snow", 11, "Red", 20, "Ann");
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 4, "a", 30, "Camera");
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 5, "b", 31, "Screenshots");
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 6, "c", 30, "Camera");
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 7, "trip", 40, "Movies");
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 8, "party", 40, "Movies");
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 9, "cat", 41, "Clips");
        // Only Lee has HAS_PHONE_NUMBER, and only Lee's sort key starts upper case. The Phone row
        // has no contact id column, so any lookup by contact id returns it.
        addRow(Contacts.CONTENT_URI, BaseColumns._ID, 1, Contacts.DISPLAY_NAME, "Lee", Contacts.PHOTO_ID, 0,
                Contacts.SORT_KEY_PRIMARY, "Lee", Contacts.HAS_PHONE_NUMBER, 1);
        addRow(Phone.CONTENT_URI, Phone.NUMBER, "010-1234");
        addRow(Contacts.CONTENT_URI, BaseColumns._ID, 2, Contacts.DISPLAY_NAME, "Kim", Contacts.PHOTO_ID, 0,
                Contacts.SORT_KEY_PRIMARY, "kim");
        installApp("com.example.chess", "Chess", 0, ApplicationInfo.CATEGORY_GAME);
        installApp("com.example.phone", "Phone", ApplicationInfo.FLAG_SYSTEM, ApplicationInfo.CATEGORY_UNDEFINED);
        // DCIM holds one empty file, and notes.txt is empty here; the tests write the sizes that
        // matter themselves.
        File dcim = new File(storage(), "DCIM");
        dcim.mkdirs();
        new File(dcim, "x.jpg").createNewFile();
        new File(storage(), "notes.txt").createNewFile();
        return context;
    }

    /**
     * Each song is 1000 bytes, with a path under /sdcard/Music named after its title.
     */
    static void song(int id, String title, int albumId, String album, int artistId, String artist) {
        FakeDevice.addRow(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, BaseColumns._ID, id, MediaColumns.TITLE, title,
                MediaStore.Audio.AudioColumns.ALBUM_ID, albumId, MediaStore.Audio.AudioColumns.ALBUM, album,
                MediaStore.Audio.AudioColumns.ARTIST_ID, artistId, MediaStore.Audio.AudioColumns.ARTIST, artist,
                MediaColumns.SIZE, 1000L, MediaColumns.DATA, "/sdcard/Music/" + title + ".mp3", MediaColumns.DATE_MODIFIED, 1L);
    }

    /**
     * Shared by photos and videos: the URI picks the table, and the bucket id and name give the
     * folder the tabs group by. Each row is 1000 bytes.
     */
    static void media(android.net.Uri uri, int id, String title, int bucketId, String bucket) {
        FakeDevice.addRow(uri, BaseColumns._ID, id, MediaColumns.TITLE, title, MediaColumns.SIZE, 1000L,
                MediaColumns.DATA, "/sdcard/" + bucket + "/" + title, MediaColumns.BUCKET_ID, bucketId,
                MediaColumns.BUCKET_DISPLAY_NAME, bucket, MediaColumns.DATE_MODIFIED, 1L);
    }
}
