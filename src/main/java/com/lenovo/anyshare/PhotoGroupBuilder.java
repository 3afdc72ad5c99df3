package com.lenovo.anyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the photos tab: the albums that hold photos, in the order of the source.
 */
public final class PhotoGroupBuilder {

    private PhotoGroupBuilder() {
    }

    public static List buildGroups(Context context, ContentContainer albums) {
        List<ContentContainer> groups = new ArrayList<ContentContainer>();
        for (ContentContainer album : albums.getContainers()) {
            // Albums with no items are left out; only the direct containers are looked at.
            if (album.getItemCount() > 0) {
                groups.add(album);
            }
        }
        return groups;
    }
}
