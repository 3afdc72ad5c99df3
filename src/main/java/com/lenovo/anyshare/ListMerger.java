package com.lenovo.anyshare;

import android.content.Context;

import java.util.List;

/**
 * The media store may list one album or artist under several ids: the music tab shows each name
 * once, with all its songs.
 */
public final class ListMerger {

    private ListMerger() {
    }

    public static void processAlbums(Context context, List albums) {
        mergeByName(albums);
    }

    public static void processArtists(Context context, List artists) {
        mergeByName(artists);
    }

    /**
     * Moves the songs of each later group into the first group of the same name, and drops the
     * later one.
     */
    private static void mergeByName(List<ContentContainer> groups) {
        for (int i = 0; i < groups.size(); i++) {
            ContentContainer first = groups.get(i);
            for (int j = i + 1; j < groups.size(); j++) {
                ContentContainer other = groups.get(j);
                // Groups with no name are never merged. Names must match exactly, case included.
                // The list is changed in place, so it must be modifiable.
                if (first.getName() != null && first.getName().equals(other.getName())) {
                    first.getItems().addAll(other.getItems());
                    // Stepping j back makes the next pass look at the group that moved into slot
                    // j. Without it, one group is skipped after each removal.
                    groups.remove(j--);
                }
            }
        }
    }
}
