package com.lenovo.anyshare;

import android.content.Context;

/**
 * Loads one content type for a provider. Its containers are "items" (all of them), a category
 * list such as "albums" or "artists", and one category such as "albums/5".
 */
public abstract class BaseContentLoader {

    protected final Context context;

    protected final MediaProvider provider;

    public BaseContentLoader(Context context, MediaProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    public abstract MediaItem getItem(ContentType type, String itemId);

    protected abstract ContentContainer createCategory(ContentType type, String processor, int categoryId);

    protected abstract void loadContainer(ContentContainer container);

    protected abstract void loadCategories(ContentContainer container);

    protected abstract void loadCategoryItems(ContentContainer container);

    /**
     * A new, unloaded container for the id; null when the loader makes no such category.
     */
    public ContentContainer createContainer(ContentType type, String id) {
        // A slash after the first character marks one category. "albums/5" passes the whole id
        // "albums/5" as the processor, with category 5.
        int slash = id.indexOf('/');
        // A leading slash at index 0 is not a category, so "/5" becomes a plain container.
        if (slash > 0) {
            try {
                // "albums/x" or "albums/5/2" fails to parse, is logged and gives null.
                return createCategory(type, id, Integer.parseInt(id.substring(slash + 1)));
            } catch (NumberFormatException e) {
                Logger.warn("LocalContentLoader", "not a category: " + id);
                return null;
            }
        }
        // Any other id makes a container named after itself, for example "artists".
        AttributeMap map = new AttributeMap();
        map.put("id", id);
        map.put("name", id);
        return new ContentContainer(type, map);
    }

    public void load(ContentContainer container) {
        String id = container.getId();
        // "items" is tested first. The rest follow the same slash rule as createContainer, so "/5"
        // loads as a category list.
        if ("items".equals(id)) {
            loadContainer(container);
        } else if (id.indexOf('/') > 0) {
            loadCategoryItems(container);
        } else {
            loadCategories(container);
        }
    }
}
