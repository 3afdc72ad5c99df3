/*
 * Extends the row loading with album and artist ids, names and duration; the ids default to -1,
 * and the names and duration to empty or zero, when a row lacks them.
 */
package com.lenovo.anyshare;

/**
 * A song with its album and artist.
 */
public class MusicItem extends MediaItem {

    protected int albumId;

    protected String albumName;

    protected int artistId;

    protected String artistName;

    protected long duration;

    public MusicItem(AttributeMap row) {
        super(ContentType.MUSIC, row);
    }

    @Override
    protected void loadFromMap(AttributeMap row) {
        // Base fields load first; this override is reached through the MediaItem constructor's own
        // loadFromMap call.
        super.loadFromMap(row);
        albumId = row.getInt("album_id", -1);
        albumName = row.getStringOrDefault("album_name", "");
        artistId = row.getInt("artist_id", -1);
        artistName = row.getStringOrDefault("artist_name", "");
        duration = row.getLong("duration", 0L);
    }

    public int getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public int getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }
}
