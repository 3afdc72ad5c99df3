/*
 * Transfer record for a whole folder. On the sending side the constructor copies the folder item
 * and walks its directory tree into one flat list of file items; on the receiving side
 * createFromJson rebuilds the folder and those items from the "item" and "files" keys that
 * writeJson produces. The size is summed from the listed files, and the kind is COLLECTION.
 */
package com.lenovo.anyshare;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The record of a folder. Its files travel with it, each an item named by its path inside the
 * folder, under the sender's path as id ("files").
 */
public class FileRecord extends TransferItem {

    /**
     * A separate FileItem whose contents are the flat file list, with no sub-containers.
     */
    private final FileItem folder;

    /** On the sending side: the files the receiver has fetched, and their bytes. */
    final Set<String> sentFiles = new HashSet<String>();

    long sentBytes;

    /**
     * The folder as it is now, with its files (those of sub-folders too).
     */
    public FileRecord(FileItem source, String sessionId, String deviceId) throws JSONException {
        super(sessionId, deviceId);
        // Passing the source through JSON gives a new FileItem with the same written fields, so
        // the source item is left untouched.
        JSONObject json = new JSONObject();
        source.writeJson(json);
        folder = new FileItem(json);
        List<MediaItem> files = new ArrayList<MediaItem>();
        // The listing is taken once, here, so files added to the folder later are not part of the
        // record.
        list(new File(source.getFilePath()), "", files);
        folder.setContents(null, files);
    }

    /**
     * Used only by createFromJson, which then calls readJson on the same JSON.
     */
    private FileRecord(FileItem folder) {
        super(null, null);
        this.folder = folder;
    }

    /**
     * Depth-first: a file at dir/a/b.txt is named "a/b.txt", while its id and file_path stay
     * absolute.
     */
    private static void list(File dir, String prefix, List<MediaItem> files) {
        File[] entries = dir.listFiles();
        // listFiles gives null for a path it cannot list, which yields no files rather than an
        // error.
        for (int i = 0; entries != null && i < entries.length; i++) {
            File entry = entries[i];
            if (entry.isDirectory()) {
                list(entry, prefix + entry.getName() + "/", files);
            } else {
                AttributeMap map = new AttributeMap();
                map.put("id", entry.getAbsolutePath());
                map.put("name", prefix + entry.getName());
                map.put("file_path", entry.getAbsolutePath());
                map.put("file_size", entry.length());
                map.put("is_exist", true);
                files.add(new MediaItem(ContentType.FILE, map));
            }
        }
    }

    @Override
    public ItemKind getKind() {
        return ItemKind.COLLECTION;
    }

    public FileItem getFileItem() {
        return folder;
    }

    @Override
    public FileItem getContainer() {
        return folder;
    }

    @Override
    public long getSize() {
        // Recomputed from the listed files on every call.
        return getTotalSize();
    }

    /**
     * The bytes of all its files.
     */
    public long getTotalSize() {
        long size = 0;
        for (MediaItem file : folder.getItems()) {
            size += file.getSize();
        }
        return size;
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        JSONObject folderJson = new JSONObject();
        folder.writeJson(folderJson);
        JSONArray files = new JSONArray();
        for (MediaItem file : folder.getItems()) {
            JSONObject fileJson = new JSONObject();
            file.writeJson(fileJson);
            files.put(fileJson);
        }
        json.put("type", ContentType.FILE.toString());
        json.put("item", folderJson);
        json.put("files", files);
    }

    public static FileRecord createFromJson(JSONObject json) throws JSONException {
        // A missing "item" or "files" key throws a JSONException.
        FileItem folder = new FileItem(json.getJSONObject("item"));
        List<MediaItem> files = new ArrayList<MediaItem>();
        JSONArray array = json.getJSONArray("files");
        for (int i = 0; i < array.length(); i++) {
            files.add(new MediaItem(ContentType.FILE, array.getJSONObject(i)));
        }
        folder.setContents(null, files);
        FileRecord record = new FileRecord(folder);
        record.readJson(json);
        return record;
    }
}
