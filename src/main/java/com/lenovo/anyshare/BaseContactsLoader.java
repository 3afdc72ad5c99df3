package com.lenovo.anyshare;

import android.content.Context;

import java.io.File;

/**
 * Base of the address-book loaders. Their contents come as one list, "items", with no
 * categories, so the category steps leave a container unloaded.
 */
public abstract class BaseContactsLoader extends BaseContentLoader {

    public BaseContactsLoader(Context context, MediaProvider provider) {
        super(context, provider);
    }

    public static String getCacheDirPath(Context context) {
        // This is the "contacts" folder under the app's cache, which the system may clear when
        // storage runs low.
        return new File(context.getCacheDir(), "contacts").getAbsolutePath();
    }

    @Override
    protected ContentContainer createCategory(ContentType type, String processor, int categoryId) {
        // With null here, createContainer gives null for any id holding a category number, such as
        // "x/3".
        return null;
    }

    @Override
    protected void loadCategories(ContentContainer container) {
    }

    @Override
    protected void loadCategoryItems(ContentContainer container) {
    }
}
