package com.lenovo.anyshare;

/**
 * A list row that holds no content; lists skip it when an item is picked.
 */
public class PlaceholderItem extends ContentObject {

    public PlaceholderItem() {
        // It has no backing data, so lists cannot open it.
        super(null);
    }
}
