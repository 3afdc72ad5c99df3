/*
 * Turns image rows from external MediaStore storage into PhotoItem objects and groups them into
 * albums by bucket id. loadContainer fetches all images newest first and getItem fetches one by
 * id, both through readPhotoItem with PROJECTION. loadCategories and loadCategoryItems do not
 * query the store again; they read the provider's "items" container and group or filter it in
 * memory. A StorageException from the provider is logged and leaves the target container
 * unchanged.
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

public class PhotoContentLoader extends BaseContentLoader {


    /**
     * readPhotoItem reads by position: title 1, size 2, path 3, bucket id 4, bucket name 5, date
     * 6. The bucket columns feed album_id and album_name.
     */
    private static final String[] PROJECTION = {
        BaseColumns._ID, 
        MediaStore.Images.ImageColumns.TITLE,
        MediaStore.Images.ImageColumns.SIZE,
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.BUCKET_ID,
        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
        MediaStore.Images.ImageColumns.DATE_MODIFIED
    };

    public PhotoContentLoader(Context context, MediaProvider provider) {
        super(context, provider);
    }

    /**
     * Built from one photo: its bucket id and name give the category id and name, and
     * FileUtils.getParentPath of its file gives the category path. Other photos in the bucket do
     * not affect it.
     */
    private ContentContainer createPhotoCategory(PhotoItem photoItem) {
        AttributeMap map = new AttributeMap();
        map.put("id", (Object) MediaProvider.albumPath(String.valueOf(photoItem.getAlbumId())));
        map.put("category_id", photoItem.getAlbumId());
        map.put("name", (Object) photoItem.getAlbumName());
        map.put("category_path", (Object) FileUtils.getParentPath(photoItem.getFilePath()));
        return new CategorizedItem(ContentType.PHOTO, map);
    }

    @Override
    protected ContentContainer createCategory(ContentType type, String processor, int categoryId) {
        Preconditions.fail("not implemented yet");
        return null;
    }

    @Override
    public MediaItem getItem(ContentType type, String itemId) {
        Cursor cursor = null;
        MediaItem item = null;
        String where = MediaStore.Images.ImageColumns._ID + "=?";

        Context context = this.context;
        // The id is bound as a selection argument and only the first row is read, so item stays
        // null when no image has that id.
        cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, 
                where, 
                new String[] { String.valueOf(itemId) }, 
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
        if (cursor == null) {
            Preconditions.fail("cannot get cursor for: " + where);
        } else {
            try {
                while (cursor.moveToNext()) {
                    item = readPhotoItem(cursor);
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
        // DATE_MODIFIED DESC puts the newest images first, and loadCategories later meets the
        // photos in that order.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                PROJECTION, 
                null, 
                null, 
                MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            Logger.error("LocalContentLoader", "createContainer(): URI:" + MediaStore.Images.Media.EXTERNAL_CONTENT_URI + ", Cursor is null");
        } else {
            List<MediaItem> items = new ArrayList<MediaItem>();
            try {
                while (cursor.moveToNext()) {
                    MediaItem item = readPhotoItem(cursor);
                    if (item != null)
                        items.add(item);
                }
            } catch (Exception e) {
                Logger.error("LocalContentLoader", e.toString());
            } finally {
                AppUtils.closeQuietly(cursor);
            }

            container.setContents((List<ContentContainer>) null, items);
        }
    }

    @Override
    protected void loadCategories(ContentContainer container) {
        try {
            List<MediaItem> items = provider.getContainer(ContentType.PHOTO, "items").getItems();
            List<ContentContainer> categories = new ArrayList<ContentContainer>();
            // Keyed by bucket id so each album is created once, on its first photo; e.g. bucket
            // ids 4, 9, 4 give albums 4 and 9, with two photos added to album 4.
            SparseArray<ContentContainer> map = new SparseArray<ContentContainer>();
            Iterator<MediaItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                PhotoItem photoItem = (PhotoItem) iterator.next();
                ContentContainer category = map.get(photoItem.getAlbumId());
                if (category == null) {
                    category = createPhotoCategory(photoItem);
                    // Each new album is set to LOADING while photos are added to it one by one.
                    // All albums are set to LOADED only after the full pass below.
                    category.getStateHolder().setState(LoadState.LOADING);
                    categories.add(category);
                    map.put(photoItem.getAlbumId(), category);
                }
                category.addItem(photoItem);
            }
            for (ContentContainer contentContainer : categories) {
                contentContainer.getStateHolder().setState(LoadState.LOADED);
            }
            // The albums become the container's child containers, with no loose items of its own.
            container.setContents(categories, null);
        } catch (StorageException e) {
            Logger.error("LocalContentLoader", e.toString());
        }
    }

    @Override
    protected void loadCategoryItems(ContentContainer container) {
        Preconditions.checkTrue(container instanceof CategorizedItem);
        CategorizedItem category = (CategorizedItem)container;
        try {
            List<MediaItem> items = provider.getContainer(ContentType.PHOTO, "items").getItems();
            List<MediaItem> categoryItems = new ArrayList<MediaItem>();
            Iterator<MediaItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                PhotoItem photoItem = (PhotoItem) iterator.next();
                // Refilters the whole list by album id, even though loadCategories already added
                // the matching photos to each album.
                if (category.getCategoryId() == photoItem.getAlbumId()) {
                    categoryItems.add(photoItem);
                }
            }
            container.setContents((List<ContentContainer>) null, categoryItems);
        } catch(StorageException e) {
            Logger.error("LocalContentLoader", e.toString());
        }
    }

    private MediaItem readPhotoItem(Cursor cursor) {
        AttributeMap map = new AttributeMap();
        int mediaId = cursor.getInt(0);
        map.put("id", mediaId);
        map.put("ver", (Object) "");
        map.put("name", (Object) cursor.getString(1));
        map.put("has_thumbnail", true);
        String filePath = cursor.getString(3);
        map.put("file_path", (Object) filePath);
        long fileSize = cursor.getLong(2);
        // A size of zero or below is replaced, through FileSizeUtils, by the length of the file at
        // this path.
        fileSize = FileSizeUtils.resolveFileSize(fileSize, filePath);
        map.put("file_size", fileSize);
        map.put("is_exist", true);
        map.put("media_id", mediaId);
        map.put("album_id", cursor.getInt(4));
        map.put("album_name", (Object) cursor.getString(5));

        // DATE_MODIFIED is in seconds; multiplying by 1000 gives milliseconds, so 1600000000
        // becomes 1600000000000.
        map.put("date_modified", cursor.getLong(6) * 1000);

        return new PhotoItem(map);
    }
}
