/*
 * Turns audio rows from external MediaStore storage into MusicItem objects and groups them into
 * album and artist categories. loadContainer and getItem query with PROJECTION and build items
 * through readMusicItem. The category methods instead read the provider's already built "items"
 * container and scan it in memory. Albums are grouped and matched by album id, while artists are
 * grouped and matched by name without regard to case, and the category is built from the id of the
 * first matching item. A StorageException from the provider is logged and leaves the target
 * container unchanged.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicContentLoader extends BaseContentLoader {

    /**
     * readMusicItem reads these by position, e.g. title at 1, size at 7, path at 8 and date at 9,
     * so the array order and those indexes must change together.
     */
    public final static String[] PROJECTION = {
        BaseColumns._ID, 
        MediaStore.Audio.AudioColumns.TITLE,
        MediaStore.Audio.AudioColumns.ALBUM_ID,
        MediaStore.Audio.AudioColumns.ALBUM,
        MediaStore.Audio.AudioColumns.ARTIST_ID,
        MediaStore.Audio.AudioColumns.ARTIST,
        MediaStore.Audio.AudioColumns.DURATION,
        MediaStore.Audio.AudioColumns.SIZE,
        MediaStore.Audio.AudioColumns.DATA,
        MediaStore.Audio.AudioColumns.DATE_MODIFIED};

    public MusicContentLoader(Context context, MediaProvider provider) {
        super(context, provider);
    }

    /**
     * Linear scan with a case-insensitive name compare; every entry must be a CategorizedItem, or
     * the cast throws ClassCastException.
     */
    private boolean containsName(List<ContentContainer> containers, String name) {
        Iterator<ContentContainer> iterator = containers.iterator();
        while (iterator.hasNext()) {
            ContentContainer container = iterator.next();
            if (name.equalsIgnoreCase(((CategorizedItem) container).getName()))
                return true;
        }
        
        return false;
    }

    /**
     * Name, thumbnail flag and path come from the first item whose album id matches; with no
     * match, only id and category_id are set. Each call rescans the list from the start.
     */
    private ContentContainer createAlbumCategory(int albumId, List<MediaItem> items) {
        AttributeMap map = new AttributeMap();
        map.put("id", (Object) MediaProvider.albumPath(String.valueOf(albumId)));
        map.put("category_id", albumId);
        Iterator<MediaItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            MusicItem item = (MusicItem) iterator.next();
            if (albumId == item.getAlbumId()) {
                map.put("name", (Object) item.getAlbumName());
                map.put("has_thumbnail", true);
                // The category path is FileUtils.getParentPath of that first item's file, so an
                // album whose files lie in several folders gets the folder of only one of them.
                map.put("category_path", (Object) FileUtils.getParentPath(item.getFilePath()));
                break;
            }
        }
        return new CategorizedItem(ContentType.MUSIC, map);
    }

    private ContentContainer createArtistCategory(int artistId, List<MediaItem> items) {
        AttributeMap map = new AttributeMap();
        // For artist id 42 the id is "artists/42"; name and thumbnail flag again come from the
        // first item with that id.
        map.put("id", (Object) ("artists/" + artistId));
        map.put("category_id", artistId);
        Iterator<MediaItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            MusicItem item = (MusicItem) iterator.next();
            if (artistId == item.getArtistId()) {
                map.put("name", (Object) item.getArtistName());
                map.put("has_thumbnail", true);
                break;
            }
        }
        return new CategorizedItem(ContentType.MUSIC, map);
    }

    /**
     * The processor prefix picks the category kind, e.g. "albums/5" builds album 5. Any other
     * prefix, or a StorageException, yields null.
     */
    @Override
    protected ContentContainer createCategory(ContentType type, String processor, int categoryId) {
        try {
            List<MediaItem> items = provider.getContainer(ContentType.MUSIC, "items").getItems();
            if (processor.startsWith("albums")) {
                return createAlbumCategory(categoryId, items);
            }
            if (processor.startsWith("artists")) {
                return createArtistCategory(categoryId, items);
            }
        } catch(StorageException e) {
            Logger.error("LocalContentLoader", e.toString());
        }

        return null;
    }

    @Override
    public MediaItem getItem(ContentType type, String itemId) {
        Cursor cursor = null;
        MediaItem item = null;
        String where = MediaStore.Audio.AudioColumns._ID + "=?";
        Context context = this.context;

        // The id is bound as a selection argument. The loop below reads only the first row, so
        // item stays null when no audio row has that id.
        cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, 
                where, 
                new String[] { String.valueOf(itemId) }, MediaStore.Audio.AudioColumns.TITLE_KEY);
        if (cursor == null) {
            Preconditions.fail("cannot get cursor for: " + where);
        } else {
            try {
                while (cursor.moveToNext()) {
                    item = readMusicItem(context, cursor);
                    break;
                }
            } catch (Exception e) {
                Logger.error("LocalContentLoader", e.toString());
            } finally {
                AppUtils.closeQuietly(cursor);
            }
        }
        return item;
    }

    @Override
    protected void loadContainer(ContentContainer container) {
        Context context = this.context;
        // Unlike getItem, a null cursor here is only logged and the container is left untouched.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
                PROJECTION, 
                null, 
                null, MediaStore.Audio.AudioColumns.TITLE_KEY);
        if (cursor == null) {
            Logger.error("LocalContentLoader", "loadContainer(): URI:" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + ", Cursor is null");
        } else {
            List<MediaItem> items = new ArrayList<MediaItem>();
            try {
                while (cursor.moveToNext()) {
                    MediaItem item = readMusicItem(context, cursor);
                    if (item != null)
                        items.add(item);
                }
            } catch (Exception e) {
                Logger.error("LocalContentLoader", e.toString());
            } finally {
                AppUtils.closeQuietly(cursor);
            }

            // Replaces the contents with the flat item list; rows read before an exception are
            // still kept.
            container.setContents((List<ContentContainer>) null, items);
        }
    }

    /**
     * Matches the whole container id without regard to case, whereas loadCategoryItems tests a
     * case-sensitive prefix. An id other than albums or artists leaves the container as it is.
     */
    @Override
    protected void loadCategories(ContentContainer container) {
        String processor = container.getId();
        if (processor.equalsIgnoreCase("albums"))
            loadAlbums(container);
        else if (processor.equalsIgnoreCase("artists"))
            loadArtists(container);
    }

    private void loadAlbums(ContentContainer container) {
        try {
            List<MediaItem> items = provider.getContainer(ContentType.MUSIC, "items").getItems();
            List<ContentContainer> categories = new ArrayList<ContentContainer>();
            SparseArray<ContentContainer> map = new SparseArray<ContentContainer>();
            for (int i = 0; i < items.size(); i++) {
                MusicItem item = (MusicItem) items.get(i);
                // The SparseArray marks album ids already seen, so each album gets one category,
                // in the order its first item appears; e.g. album ids 7, 3, 7 give categories 7
                // then 3.
                if (map.get(item.getAlbumId()) == null) {
                    ContentContainer category = createAlbumCategory(item.getAlbumId(), items);
                    categories.add(category);
                    map.put(item.getAlbumId(), category);
                }
            }
            container.setContents(categories, null);
        } catch (StorageException e) {
            Logger.error("LocalContentLoader", e.toString());
        }
    }


    private void loadArtists(ContentContainer container) {
        try {
            List<MediaItem> items = provider.getContainer(ContentType.MUSIC, "items").getItems();
            List<ContentContainer> categories = new ArrayList<ContentContainer>();
            for (int i = 0; i < items.size(); i++) {
                MusicItem item = (MusicItem) items.get(i);
                // Artists are deduplicated by name, not id: items named "ABBA" with id 5 and
                // "abba" with id 9 give one category, built from id 5 and named "ABBA".
                if (!containsName(categories, item.getArtistName())) {
                    ContentContainer category = createArtistCategory(item.getArtistId(), items);
                    categories.add(category);
                }
            }
            container.setContents(categories, null);
        } catch (StorageException e) {
            Logger.error("LocalContentLoader", e.toString());
        }
    }

    @Override
    protected void loadCategoryItems(ContentContainer container) {
        String processor = container.getId();
        // Prefix tests route ids such as "albums/5" or "artists/42"; other ids leave the container
        // unchanged.
        if (processor.startsWith("albums"))
            loadAlbumItems(container);
        else if (processor.startsWith("artists"))
            loadArtistItems(container);
    }


    /**
     * The container must be a CategorizedItem, whose category id is compared against each item's
     * album id.
     */
    private void loadAlbumItems(ContentContainer container) {
        Preconditions.checkTrue(container instanceof CategorizedItem);
        CategorizedItem category = (CategorizedItem)container;
        try {
            List<MediaItem> items = provider.getContainer(ContentType.MUSIC, "items")
                    .getItems();
            List<MediaItem> categoryItems = new ArrayList<MediaItem>();
            Iterator<MediaItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                MusicItem item = (MusicItem) iterator.next();
                if (category.getCategoryId() == item.getAlbumId()) {
                    categoryItems.add(item);
                }
            }
            container.setContents((List<ContentContainer>) null, categoryItems);
        } catch(StorageException e) {
            Logger.error("LocalContentLoader", e.toString());
        }
    }

    private void loadArtistItems(ContentContainer container) {
        Preconditions.checkTrue(container instanceof CategorizedItem);
        CategorizedItem category = (CategorizedItem)container;
        try {
            List<MediaItem> items = provider.getContainer(ContentType.MUSIC, "items")
                    .getItems();
            List<MediaItem> categoryItems = new ArrayList<MediaItem>();
            Iterator<MediaItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                MusicItem item = (MusicItem) iterator.next();
                // Matching is by name without regard to case, so in the ABBA example both the id 5
                // and id 9 items land in this one category.
                if (category.getName().equalsIgnoreCase(item.getArtistName())) {
                    categoryItems.add(item);
                }
            }
            container.setContents((List<ContentContainer>) null, categoryItems);
        } catch(StorageException e) {
            Logger.error("LocalContentLoader", e.toString());
        }
    }

    private MediaItem readMusicItem(Context context, Cursor cursor) {
        AttributeMap map = new AttributeMap();

        int mediaId = cursor.getInt(0);
        map.put("id", mediaId);
        map.put("ver", (Object) "");
        map.put("name", (Object) cursor.getString(1));
        map.put("has_thumbnail", true);
        String filePath = cursor.getString(8);
        map.put("file_path", (Object) filePath);
        long fileSize = cursor.getLong(7);
        // A size of zero or less is replaced by the file's length on disk.
        fileSize = FileSizeUtils.resolveFileSize(fileSize, filePath);
        map.put("file_size", fileSize);
        map.put("is_exist", true);
        map.put("media_id", mediaId);
        map.put("album_id", cursor.getInt(2));
        map.put("album_name", (Object) cursor.getString(3));
        map.put("artist_id", cursor.getInt(4));
        map.put("artist_name", (Object) cursor.getString(5));
        map.put("duration", cursor.getLong(6));

        // MediaStore keeps the modified date in seconds; multiplying by 1000 gives milliseconds,
        // so 1500000000 becomes 1500000000000.
        map.put("date_modified", cursor.getLong(9) * 1000);

        return new MusicItem(map);
    }
}
