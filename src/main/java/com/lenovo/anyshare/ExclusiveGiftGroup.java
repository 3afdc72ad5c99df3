package com.lenovo.anyshare;

/**
 * A group picked as one gift (an app category): the basket lists it as a single entry with the
 * size of all its items, and leaves the items picked on their own as they are.
 */
public class ExclusiveGiftGroup extends CategorizedItem {

    public ExclusiveGiftGroup(CategorizedItem group) {
        super(group);
        // Shares the group's lists rather than copying them.
        setContents(group.getContainers(), group.getItems());
    }

    public long getSize() {
        long size = 0;
        // Counts only items; sub-containers add nothing.
        for (MediaItem item : getItems()) {
            size += item.getSize();
        }
        return size;
    }
}
