package com.lenovo.anyshare;

/**
 * Root of everything the content layer lists: single media items (MediaItem) and containers of
 * them (ContentContainer). A provider keeps each one on a PathNode, which gives its path.
 */
public abstract class ContentObject extends ContentExtras {

    private final ContentType type;

    protected String id;

    /**
     * Starts empty rather than null.
     */
    protected String name = "";

    /**
     * Null until setPathNode; getPath then gives null.
     */
    private PathNode pathNode;

    /** The row it was loaded from, which ItemEncoder passes on; null when built from JSON. */
    AttributeMap row;

    protected ContentObject(ContentType type) {
        this.type = type;
    }

    public ContentType getContentType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return getName();
    }

    /**
     * Unique among all contents, e.g. "music/12".
     */
    public String getKey() {
        // A null id still gives a key, e.g. "music/null", so such objects of one type are equal.
        return getContentType() + "/" + getId();
    }

    void setPathNode(PathNode node) {
        pathNode = node;
    }

    /**
     * The path of its node, e.g. "/music/{items}", or null when no provider keeps it.
     */
    public String getPath() {
        return pathNode == null ? null : pathNode.toString();
    }

    /**
     * The same content whatever instance holds it: a reloaded item keeps its place in a selection.
     */
    @Override
    public boolean equals(Object other) {
        // Class and name play no part: a container and an item with the same type and id are
        // equal.
        return other instanceof ContentObject && getKey().equals(((ContentObject) other).getKey());
    }

    @Override
    public int hashCode() {
        // Taken from the key, as equals is, so equal objects hash alike.
        return getKey().hashCode();
    }

    @Override
    public String toString() {
        return getKey() + " " + getName();
    }
}
