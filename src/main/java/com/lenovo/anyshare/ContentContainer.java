package com.lenovo.anyshare;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of contents: sub-containers (albums, artists, folders) and media items. It stays
 * unloaded until a provider fills it through setContents.
 */
public class ContentContainer extends ContentObject {

    private List<ContentContainer> containers = new ArrayList<ContentContainer>();

    private List<MediaItem> items = new ArrayList<MediaItem>();

    /**
     * Every container starts unloaded; only setContents marks it loaded, and addItem does not.
     */
    private final LoadStateHolder stateHolder = new LoadStateHolder(LoadState.UNLOAD);

    public ContentContainer(ContentType type, AttributeMap row) {
        super(type);
        // The row is kept for ItemEncoder. loadFromMap runs from this constructor, so an override
        // runs before the subclass's own fields are initialised.
        this.row = row;
        loadFromMap(row);
    }

    public ContentContainer(ContentType type, JSONObject item) throws JSONException {
        super(type);
        // Built from JSON, row stays null.
        readJson(item);
    }

    /**
     * Copies id, name and type, not the contents; a null source gives an empty container of no
     * type.
     */
    public ContentContainer(ContentContainer src) {
        super(src == null ? null : src.getContentType());
        // Its state is unloaded even when src was loaded.
        if (src != null) {
            id = src.id;
            name = src.name;
        }
    }

    protected void loadFromMap(AttributeMap row) {
        id = row.getString("id");
        name = row.getStringOrDefault("name", "");
    }

    protected void writeJson(JSONObject result) throws JSONException {
        result.put("id", id);
        result.put("name", name);
    }

    protected void readJson(JSONObject result) throws JSONException {
        // A missing "id" throws JSONException; a missing name becomes empty.
        id = result.getString("id");
        name = result.optString("name", "");
    }

    /**
     * Replaces the contents (null stands for none) and marks the container loaded.
     */
    public void setContents(List<ContentContainer> containers, List<MediaItem> items) {
        // The given lists are kept, not copied: later changes by the caller show here.
        this.containers = containers != null ? containers : new ArrayList<ContentContainer>();
        this.items = items != null ? items : new ArrayList<MediaItem>();
        stateHolder.setState(LoadState.LOADED);
    }

    public void addItem(MediaItem item) {
        // Adds to the current list, which may be the one handed to setContents.
        items.add(item);
    }

    /**
     * The container's own list, so sorting it sorts the container.
     */
    public List<MediaItem> getItems() {
        return items;
    }

    public MediaItem getItem(int index) {
        return items.get(index);
    }

    public int getItemCount() {
        return items.size();
    }

    public List<ContentContainer> getContainers() {
        return containers;
    }

    /**
     * Sub-containers first, then items.
     */
    public List<ContentObject> getChildren() {
        // A new list each call; changing it leaves the container as it is.
        List<ContentObject> children = new ArrayList<ContentObject>(containers);
        children.addAll(items);
        return children;
    }

    public LoadStateHolder getStateHolder() {
        return stateHolder;
    }

    public boolean isLoaded() {
        return stateHolder.isLoaded();
    }
}
