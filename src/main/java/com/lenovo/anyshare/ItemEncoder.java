/*
 * Turns a list of contents into a Base64 string holding a Java-serialized list of rows, and back
 * again. decode chooses each content's class from its type and container flag and builds it from
 * the saved attribute map. The results are new objects with the same attributes.
 */
package com.lenovo.anyshare;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes a selection of contents from one screen to the next as one string extra: per content
 * its type, whether it is a container, and the row it was loaded from, from which decode builds
 * it again.
 */
public final class ItemEncoder {

    private ItemEncoder() {
    }

    public static String encode(List<ContentObject> items) {
        ArrayList<Object[]> rows = new ArrayList<Object[]>();
        for (ContentObject item : items) {
            // Each row is written as type, container flag, attribute map. Every value must be
            // serializable, or writeObject fails.
            rows.add(new Object[] {item.getContentType(), item instanceof ContentContainer, item.row});
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(rows);
            out.close();
            // NO_WRAP keeps the string on one line; decode uses the same flag.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // A serialization failure, such as a non-serializable value in a row, surfaces here as
            // an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null when the text is no encoded selection.
     */
    public static List<ContentObject> decode(String text) {
        List<Object[]> rows;
        try {
            // Bad Base64, a broken stream or an unknown class all land in the catch below and give
            // null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            rows = (List<Object[]>) in.readObject();
        } catch (Exception e) {
            Logger.warn("ItemEncoder", "not a selection: " + e);
            return null;
        }
        List<ContentObject> items = new ArrayList<ContentObject>();
        for (Object[] row : rows) {
            // Reads each row in the order encode wrote it: type, container flag, attribute map.
            items.add(build((ContentType) row[0], (Boolean) row[1], (AttributeMap) row[2]));
        }
        return items;
    }

    private static ContentObject build(ContentType type, boolean container, AttributeMap row) {
        // A FILE container is rebuilt as a folder (FileItem); a container of any other type
        // becomes a plain ContentContainer.
        if (container) {
            return type == ContentType.FILE ? new FileItem(row) : new ContentContainer(type, row);
        }
        switch (type) {
        case PHOTO:
            return new PhotoItem(row);
        case MUSIC:
            return new MusicItem(row);
        case VIDEO:
            return new VideoItem(row);
        case CONTACT:
            return new ContactItem(row);
        case APP:
            return new AppContent(row);
        // A FILE that is not a container is a single file and is rebuilt as a RecentFileItem.
        case FILE:
            return new RecentFileItem(row);
        // Types without a class of their own become a plain MediaItem.
        default:
            return new MediaItem(type, row);
        }
    }
}
