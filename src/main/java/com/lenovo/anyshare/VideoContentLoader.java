/*
 * Turns video rows from external MediaStore storage into VideoItem objects and groups them into
 * albums by bucket id. getItem and loadContainer query with PROJECTION sorted by title and build
 * items through readVideoItem. loadCategories and loadCategoryItems read the provider's already
 * built "items" container instead of querying again, and group or filter it in memory by album id.
 * A StorageException from the provider is logged and leaves the target container unchanged.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.VideoColumns;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoContentLoader extends BaseContentLoader {

    /**
     * readVideoItem reads by position: title 1, duration 2, size 3, path 4, bucket id 5, bucket
     * name 6, date 7. Changing this order means changing those indexes.
     */
    private static final String[] PROJECTION = new String[] {
        BaseColumns._ID, 
        VideoColumns.TITLE, 
        VideoColumns.DURATION,
        VideoColumns.SIZE,
        VideoColumns.DATA,
        VideoColumns.BUCKET_ID,
        VideoColumns.BUCKET_DISPLAY_NAME,
        VideoColumns.DATE_MODIFIED
    };

    public VideoContentLoader(Context context, MediaProvider provider) {
        super(context, provider);
    }

    @Override
    protected ContentContainer createCategory(ContentType type, String processor, int categoryId) {
        Preconditions.fail("not implemented yet");
        return null;
    }

    /**
     * The category is the video's bucket (album_id and album_name), and its path is the video's
     * parent directory.
     */
    private ContentContainer createVideoCategory(VideoItem item) {
        AttributeMap map = new AttributeMap();
        map.put("id", (Object) MediaProvider.albumPath(String.valueOf(item.getAlbumId())));
        map.put("category_id", item.getAlbumId());
        map.put("name", (Object) item.getAlbumName());
        map.put("category_path", (Object) FileUtils.getParentPath(item.getFilePath()));
        return new CategorizedItem(ContentType.VIDEO, map);
    }

    /**
     * Public, so a caller must pass a cursor whose columns follow PROJECTION's order; otherwise
     * the positional reads below take the wrong values.
     */
    public MediaItem readVideoItem(Context context, Cursor cursor) {
        AttributeMap map = new AttributeMap();

        int videoId = cursor.getInt(0);
        map.put("id", videoId);
        map.put("ver", (Object) "");
        map.put("name", (Object) cursor.getString(1));
        map.put("has_thumbnail", true);
        String filePath = cursor.getString(4);
        map.put("file_path", (Object) filePath);

        long fileSize = cursor.getLong(3);
        // A size of zero or below is replaced by the file's length on disk.
        fileSize = FileSizeUtils.resolveFileSize(fileSize, filePath);
        
        map.put("file_size", fileSize);
        map.put("is_exist", true);
        map.put("media_id", videoId);
        map.put("duration", cursor.getLong(2));

        map.put("album_id", cursor.getInt(5));
        map.put("album_name", (Object) cursor.getString(6));

        // DATE_MODIFIED is in seconds; multiplying by 1000 gives milliseconds, e.g. 1400000000
        // becomes 1400000000000.
        map.put("date_modified", cursor.getLong(7) * 1000);

        return new VideoItem(map);
    }
    
    @Override
    public MediaItem getItem(ContentType type, String itemId) {
        Cursor cursor = null;
        MediaItem item = null;
        String where = VideoColumns._ID + "=?";

        Context context = this.context;
        // The id is bound as a selection argument and only the first row is read, so item stays
        // null when no video has that id. The TITLE sort has no effect on a single row.
        cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, 
                where, 
                new String[] { String.valueOf(itemId) }, 
                VideoColumns.TITLE);
        if (cursor == null) {
            Preconditions.fail("cannot get cursor for: " + where);
        } else {
            try {
                while (cursor.moveToNext()) {
                    item = readVideoItem(context, cursor);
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
        // A null cursor here is only logged, leaving the container as it was, whereas getItem
        // calls Preconditions.fail.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, 
                null, 
                null, 
                MediaStore.Video.VideoColumns.TITLE);
        if (cursor == null) {
            Logger.error("LocalContentLoader", "createContainer(): URI:" + MediaStore.Video.Media.EXTERNAL_CONTENT_URI + ", Cursor is null");
        } else {
            List<MediaItem> items = new ArrayList<MediaItem>();
            try {
                while (cursor.moveToNext()) {
                    MediaItem item = readVideoItem(context, cursor);
                    if (item != null)
                        items.add(item);
                }
            } catch (Exception e) {
                Logger.error("LocalContentLoader", e.toString());
            } finally {
                AppUtils.closeQuietly(cursor);
            }

            // Rows read before an exception are still set as the flat item list.
            container.setContents((List<ContentContainer>) null, items);
        }
    }

    @Override
    protected void loadCategories(ContentContainer container) {
        try {
            List<MediaItem> items = provider.getContainer(ContentType.VIDEO, "items").getItems();
            List<ContentContainer> categories = new ArrayList<ContentContainer>();
            // Maps a bucket id to its album so each album is created once, on its first video;
            // e.g. ids 2, 8, 2 give albums 2 and 8 in that order.
            SparseArray<ContentContainer> map = new SparseArray<ContentContainer>();

            Iterator<MediaItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                VideoItem item = (VideoItem) iterator.next();
                // Grouped by bucket id; each category is filled with LOADING state and marked
                // LOADED only after the pass.
                ContentContainer category = map.get(item.getAlbumId());
                if (category == null) {
                    category = createVideoCategory(item);
                    category.getStateHolder().setState(LoadState.LOADING);
                    categories.add(category);
                    map.put(item.getAlbumId(), category);
                }
                // Each video is added to its album as it is met, so the albums arrive already
                // filled, even though loadCategoryItems can refill them by filtering.
                category.addItem(item);
            }
            for (ContentContainer contentContainer : categories) {
                contentContainer.getStateHolder().setState(LoadState.LOADED);
            }
            // The albums become child containers with no loose items.
            container.setContents(categories, null);
        } catch (StorageException e) {
            Logger.error("LocalContentLoader", e.toString());
        }
    }

    @Override
    protected void loadCategoryItems(ContentContainer container) {
        // The container must be a CategorizedItem, since its category id is what the videos are
        // filtered by.
        Preconditions.checkTrue(container instanceof CategorizedItem);
        CategorizedItem category = (CategorizedItem)container;
        try {
            List<MediaItem> items = provider.getContainer(ContentType.VIDEO, "items").getItems();
            List<MediaItem> filteredItems = new ArrayList<MediaItem>();

            Iterator<MediaItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                VideoItem item = (VideoItem) iterator.next();
                // Keeps each video whose album id equals the category id, in the order of the
                // provider's list.
                if (category.getCategoryId() == item.getAlbumId()) {
                    filteredItems.add(item);
                }
            }
            container.setContents((List<ContentContainer>) null, filteredItems);
        } catch(StorageException e) {
            Logger.error("LocalContentLoader", e.toString());
        }
    }

}
