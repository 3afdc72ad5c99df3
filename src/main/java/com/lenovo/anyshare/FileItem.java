/*
 * File-type content container for a path on disk, loaded from an attribute row or JSON; its folder
 * size is computed on first request and cached until the path changes.
 */
package com.lenovo.anyshare;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FileItem extends ContentContainer {
	protected String filePath;

	protected boolean rootFolder;

	protected boolean volume;

	protected long size = -1;

	public FileItem(AttributeMap row) {
		super(ContentType.FILE, row);
	}

	public FileItem(JSONObject item) throws JSONException {
		super(ContentType.FILE, item);
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
		// The cached size belongs to the old path, so it is reset for recomputation.
		size = -1;
	}

	@Override
	protected void loadFromMap(AttributeMap row) {
		super.loadFromMap(row);
		filePath = row.getStringOrDefault("file_path", "");
		rootFolder = row.getBoolean("is_root_folder", false);
		volume = row.getBoolean("is_volume", false);
	}

	@Override
	protected void writeJson(JSONObject result) throws JSONException {
		super.writeJson(result);
		// Only the path goes into JSON, under "filepath" rather than the row key "file_path"; the
		// root-folder and volume flags are not carried.
		result.put("filepath", filePath);
	}

	public String getParentPath() {
		File file = new File(filePath);
		// File.getParent returns null when the path has no separator, as with "a.txt", and returns
		// "/sdcard" for "/sdcard/a".
		return file.getParent();
	}

	@Override
	protected void readJson(JSONObject result) throws JSONException {
		super.readJson(result);
		filePath = result.getString("filepath");
	}

	/**
	 * The folder as the content source lists it on this device, where it was sent from or
	 * received to; null while it is not there.
	 */
	public ContentContainer getSubContainer(boolean received) {
		MediaProvider source = ContentManager.getInstance().peekSource();
		// Null unless a source is set, the path is non-empty, and it names an existing directory.
		boolean there = source != null && !AppUtils.isEmpty(filePath) && new File(filePath).isDirectory();
		return there ? source.findItem(ContentType.FILE, filePath) : null;
	}

	public boolean isRootFolder() {
		return rootFolder;
	}

	public boolean isVolume() {
		return volume;
	}

	public long getSize() {
		// A negative result from FileUtils is not cached, so it is recomputed on the next call.
		if (size < 0) {
			size = FileUtils.getFolderSizeOfPath(filePath);
		}
		return size;
	}
}
