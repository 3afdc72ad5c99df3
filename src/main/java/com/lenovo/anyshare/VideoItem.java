/*
 * A video media item that adds its duration and its album (bucket) id and name, read from the
 * attribute row.
 */
package com.lenovo.anyshare;

/**
 * A video; its album is the folder (bucket) that holds it.
 */
public class VideoItem extends MediaItem {

    protected long duration;

    protected int albumId;

    protected String albumName;

    public VideoItem(AttributeMap row) {
        super(ContentType.VIDEO, row);
    }

    @Override
    protected void loadFromMap(AttributeMap row) {
        super.loadFromMap(row);
        duration = row.getLong("duration", 0L);
        // Missing values default to -1 for the album id, an empty name and zero duration.
        albumId = row.getInt("album_id", -1);
        albumName = row.getStringOrDefault("album_name", "");
    }

    public long getDuration() {
        return duration;
    }

    public int getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }
}
