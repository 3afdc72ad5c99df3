package com.lenovo.anyshare;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;

@SuppressWarnings({"rawtypes"})
public class ContentManager {

    private static ContentManager instance = new ContentManager();

    private Context context;

    // Source map.
    private HashMap sourceMap;

    /**
     * Content manager's constructor.
     */
    @SuppressWarnings("unchecked")
    private ContentManager() {

        sourceMap = new LinkedHashMap();
    }

    /**
     * Return content manager's instance.
     */
    public static ContentManager getInstance() {
        return instance;
    }

    /**
     * Initialize.
     */
    public void init(Context context) {
        this.context = context;

        // A second init only replaces the context; setup runs only while the source map is empty.
        if (sourceMap.size() > 0) {
            Logger.log("ContentManager", "initializeSourceMap(): Already initialize source map");
        } else {

            // Environment setup and the cache directory must be ready before the default source is
            // created.
            ContentEnvironment.setUp(this.context);

            CacheDirUtils.prepareCacheDir(context);

            // Set default source.
            getOrCreateSource();
        }
    }

    // The source map is cleared, so a later init runs setup again and creates a new source.
    public void release() {

        ContentEnvironment.tearDown(context);

        CacheDirUtils.clearCacheDir(context);

        sourceMap.clear();
    }

    /**
     * Create or get source.
     */
    @SuppressWarnings("unchecked")
    public MediaProvider getOrCreateSource() {

        // A single source is kept, under the default id. It is created lazily with the context
        // given to init.
        String sourceId = ContentHost.getDefaultId();
        MediaProvider source = (MediaProvider) sourceMap.get(sourceId);

        if (source == null) {

            ContentHost host = new ContentHost(context);
            LocalMediaProvider mSource = new LocalMediaProvider(host);
            // The host and source refer to each other, so the link is made before the source is
            // stored.
            host.setSource(mSource);

            sourceMap.put(sourceId, mSource);

            source = mSource;
        }

        return source;
    }

    /**
     * Return the default source, or null if it has not been created.
     */
    public MediaProvider peekSource() {

        return (MediaProvider) sourceMap.get(ContentHost.getDefaultId());
    }

}
