package com.lenovo.anyshare;

/**
 * A list row that holds no content; lists skip it when an item is picked.
 */
public class PlaceholderItem extends ContentItem2 {

    @Override
    public ContentType getContentType() {
        return null;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public String getName() {
        return "";
    }
}
