package com.lenovo.anyshare;

import android.graphics.Bitmap;

import java.util.List;

public abstract class MediaProvider {
	public abstract String getName();

	public abstract List listItems();

	public abstract ContentContainer loadItem(ContentType category, String key) throws StorageException;

	public abstract ContentContainer findItem(ContentType type, String id);

	public abstract MediaItem findRecentItem(ContentType type, String key);

	public abstract void saveItem(ContentContainer item) throws StorageException;

	public abstract Bitmap loadBitmap(ContentObject media) throws BitmapException;

	/**
	 * Default ignores the requested size and loads the full bitmap; subclasses may scale.
	 */
	public Bitmap loadScaledBitmap(ContentObject media, int scaledWidth, int scaledHeight) throws BitmapException {
		return loadBitmap(media);
	}

	/**
	 * The same container as loadItem: loaded, and kept while in use.
	 */
	public ContentContainer getContainer(ContentType type, String id) throws StorageException {
		return loadItem(type, id);
	}

	/**
	 * Loads the container's contents again, as saveItem does.
	 */
	public void refresh(ContentContainer container) throws StorageException {
		saveItem(container);
	}

	public void loadContainer(ContentContainer container) throws StorageException {
		saveItem(container);
	}

	/**
	 * The container with the given id, of the content type of the container at path (a path
	 * such as "/file/{/sdcard}").
	 */
	public ContentContainer getChild(String path, String id) {
		return findItem(ContentType.fromName(path.substring(1, path.indexOf('/', 1))), id);
	}

	public static String albumPath(String id) {
		// For example, id "7" gives "albums/7".
		return String.format("albums/%s", id);
	}

	public static String buildKey(String source, int code) {
		// For example, ("music", 3) gives "music/3".
		return source + "/" + code;
	}
}
