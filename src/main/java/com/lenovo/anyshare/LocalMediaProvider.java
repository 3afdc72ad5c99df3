/*
 * Serves this device's contents through the MediaProvider calls. findItem gives a container for a
 * type and id, loadItem loads it once, and saveItem fills it by type: from the folder tree, from
 * the package manager, or from one of four loaders. Each container whose id yields a path is
 * stored on the PathNode for that path, both when it is first created and when it turns up as a
 * child of a loaded container. Later lookups therefore return that same object with its loaded
 * state. Thumbnails are made from the file path of a media item.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The device's own contents. Music, photos, videos and contacts come from their loaders; apps
 * from the package manager ("system", grouped by AppCategory); files from the storage volumes
 * ("/" lists the volumes, any other id is a folder path).
 *
 * Containers are kept on PathNodes ("/music/{albums}"), so asking for the same id again gives
 * the same container while it is in use.
 */
public class LocalMediaProvider extends MediaProvider {

    private static final String TAG = "LocalMediaProvider";

    /**
     * Code passed with the StorageException that loadItem throws when no container can be made.
     */
    private static final int NOT_FOUND = 1;

    /**
     * Code passed with the StorageException that saveItem throws when a container is still not
     * loaded after loading.
     */
    private static final int LOAD_FAILED = 2;

    /**
     * Code passed with the BitmapException that loadBitmap throws when there are no thumbnail
     * bytes.
     */
    private static final int NO_THUMBNAIL = 3;

    private final Context context;

    /**
     * Covers music, photo, video and contact. FILE and APP are handled in this class, and any
     * other type has no source, so findItem and findRecentItem give null for it.
     */
    private final Map<ContentType, BaseContentLoader> loaders =
            new EnumMap<ContentType, BaseContentLoader>(ContentType.class);

    public LocalMediaProvider(ContentHost host) {
        context = host.getContext();
        loaders.put(ContentType.MUSIC, new MusicContentLoader(context, this));
        loaders.put(ContentType.PHOTO, new PhotoContentLoader(context, this));
        loaders.put(ContentType.VIDEO, new VideoContentLoader(context, this));
        loaders.put(ContentType.CONTACT, new ContactsContentLoader(context, this));
    }

    @Override
    public String getName() {
        return ContentHost.getDefaultId();
    }

    /**
     * The content permits of this device, from the settings (ShareConfig); PermitChecker reads
     * them here.
     */
    @Override
    public List listItems() {
        return ContentPermit.fromJSONString(ShareConfig.getContentPermits(context));
    }

    @Override
    public ContentContainer loadItem(ContentType type, String id) throws StorageException {
        // Null only when no container can be made for the type and id: the type has no loader, or
        // its loader returns null.
        ContentContainer container = findItem(type, id);
        if (container == null) {
            throw new StorageException(NOT_FOUND, "no container " + type + "/" + id);
        }
        // Locking the container means two threads asking for the same unloaded container load it
        // once; the second one finds it loaded. saveItem takes the same lock again, which Java
        // allows.
        synchronized (container) {
            if (!container.isLoaded()) {
                saveItem(container);
            }
        }
        return container;
    }

    /**
     * The container for the id, new and unloaded unless it is still in use.
     */
    @Override
    public ContentContainer findItem(ContentType type, String id) {
        // An id containing braces gets no path, so it gets a fresh container on every call that is
        // never stored.
        String path = pathOf(type, id);
        PathNode node = path == null ? null : PathNode.getNodeByPath(path);
        ContentContainer container = node == null ? null : (ContentContainer) node.getValue();
        if (container == null) {
            container = createContainer(type, id);
            // Only a newly made container is stored on the node, so an existing one, loaded or
            // not, is never replaced here.
            if (container != null && node != null) {
                node.setValue(container);
            }
        }
        return container;
    }

    @Override
    public MediaItem findRecentItem(ContentType type, String key) {
        BaseContentLoader loader = loaders.get(type);
        // Only the four loader types can find a recent item; FILE and APP give null.
        return loader == null ? null : loader.getItem(type, key);
    }

    /**
     * Loads the container's contents (again); the containers it then holds are kept as well.
     */
    @Override
    public void saveItem(ContentContainer container) throws StorageException {
        synchronized (container) {
            // State moves to LOADING first, then ends as ERROR below if loading did not leave the
            // container loaded.
            container.getStateHolder().setState(LoadState.LOADING);
            ContentType type = container.getContentType();
            if (type == ContentType.FILE) {
                // loadFolder returns without setting contents when the folder cannot be listed,
                // which leads to the ERROR state and the exception below.
                loadFolder((FileItem) container);
            } else if (type == ContentType.APP) {
                loadApps(container);
            } else if (loaders.containsKey(type)) {
                loaders.get(type).load(container);
            }
            // The same check catches a type with no source at all: nothing filled the container,
            // so it fails with LOAD_FAILED.
            if (!container.isLoaded()) {
                container.getStateHolder().setState(LoadState.ERROR);
                throw new StorageException(LOAD_FAILED, "cannot load " + container.getKey());
            }
        }
        // Runs outside the lock. Each child with a path is stored on its node, so a later findItem
        // for a subfolder or app category returns this loaded child and does not build a new one.
        for (ContentContainer child : container.getContainers()) {
            String path = pathOf(child.getContentType(), child.getId());
            if (path != null) {
                PathNode.getNodeByPath(path).setValue(child);
            }
        }
    }

    @Override
    public Bitmap loadBitmap(ContentObject item) throws BitmapException {
        ByteArrayOutputStream bytes = null;
        if (item instanceof MediaItem) {
            // Only media items have a file path to read a thumbnail from; any other content ends
            // in the exception below.
            bytes = BitmapUtils.getThumbnailBytes(context, ((MediaItem) item).getFilePath());
        }
        if (bytes == null) {
            throw new BitmapException(NO_THUMBNAIL, "no thumbnail for " + item.getKey());
        }
        // BitmapFactory returns null, rather than throwing, when the bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
    }

    /**
     * The id is one path segment, in braces so that it may hold slashes; an id with braces of
     * its own is not kept.
     */
    private static String pathOf(ContentType type, String id) {
        // Braces inside the id would make the segment ambiguous, so such ids are not stored.
        if (id.indexOf('{') >= 0 || id.indexOf('}') >= 0) {
            return null;
        }
        // For FILE and id "/sdcard/DCIM" the path is "/", the string form of FILE, then
        // "/{/sdcard/DCIM}"; the slashes stay inside one braced segment.
        return "/" + type + "/{" + id + "}";
    }

    private ContentContainer createContainer(ContentType type, String id) {
        if (type == ContentType.FILE) {
            return createFolder(id);
        }
        if (type == ContentType.APP) {
            // An APP container uses its id as its name as well.
            AttributeMap map = new AttributeMap();
            map.put("id", id);
            map.put("name", id);
            for (AppCategory category : AppCategory.values()) {
                // Only "system/" followed by an AppCategory id becomes a CategorizedItem carrying
                // that category. Other ids, such as "system" itself, become plain containers.
                if (id.equals("system/" + category.getId())) {
                    map.put("category_id", category.getId());
                    return new CategorizedItem(type, map);
                }
            }
            return new ContentContainer(type, map);
        }
        BaseContentLoader loader = loaders.get(type);
        return loader == null ? null : loader.createContainer(type, id);
    }

    private FileItem createFolder(String path) {
        AttributeMap map = new AttributeMap();
        map.put("id", path);
        // "/" is the root that lists the volumes and has no file path of its own.
        if ("/".equals(path)) {
            map.put("is_root_folder", true);
            return new FileItem(map);
        }
        map.put("file_path", path);
        // The name defaults to the last path element. If the path is a storage volume, the
        // volume's name replaces it and the folder is marked as a volume.
        map.put("name", FileUtils.getFileName(path));
        for (StorageVolume volume : StorageVolumes.getVolumes(context)) {
            if (volume.path.equals(path)) {
                map.put("name", volume.name);
                map.put("is_volume", true);
            }
        }
        return new FileItem(map);
    }

    /**
     * The root lists the volumes; a folder its sub-folders and its files.
     */
    private void loadFolder(FileItem folder) {
        List<ContentContainer> folders = new ArrayList<ContentContainer>();
        List<MediaItem> files = new ArrayList<MediaItem>();
        if (folder.isRootFolder()) {
            for (StorageVolume volume : StorageVolumes.getVolumes(context)) {
                // Volumes go through findItem, so each one reuses its stored container.
                folders.add(findItem(ContentType.FILE, volume.path));
            }
        } else {
            // listFiles returns null when the path is not a directory or cannot be read; the
            // folder is then left without contents.
            File[] entries = new File(folder.getFilePath()).listFiles();
            if (entries == null) {
                Logger.warn(TAG, "cannot list " + folder.getFilePath());
                return;
            }
            for (File entry : entries) {
                if (entry.isDirectory()) {
                    // Subfolders also go through findItem, so they reuse stored containers. Files
                    // are made anew on every load.
                    folders.add(findItem(ContentType.FILE, entry.getAbsolutePath()));
                } else {
                    AttributeMap map = new AttributeMap();
                    map.put("id", entry.getAbsolutePath());
                    map.put("name", entry.getName());
                    map.put("file_path", entry.getAbsolutePath());
                    map.put("file_size", entry.length());
                    map.put("is_exist", true);
                    map.put("date_modified", entry.lastModified());
                    // last_time is set to the modification time as well.
                    map.put("last_time", entry.lastModified());
                    files.add(new RecentFileItem(map));
                }
            }
        }
        folder.setContents(folders, files);
    }

    /**
     * "system" holds one category per AppCategory that has apps; "system/<id>" the apps of one
     * category.
     */
    private void loadApps(ContentContainer container) {
        String id = container.getId();
        List<List<MediaItem>> groups = new ArrayList<List<MediaItem>>();
        // One list per AppCategory, indexed by ordinal, so each app lands in exactly one group.
        for (int i = 0; i < AppCategory.values().length; i++) {
            groups.add(new ArrayList<MediaItem>());
        }
        PackageManager pm = context.getPackageManager();
        // Every load scans all installed packages, whichever container asked.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (info.applicationInfo != null) {
                groups.get(categoryOf(info.applicationInfo).ordinal()).add(readApp(pm, info));
            }
        }
        // "system" is filled with one CategorizedItem per non-empty category, each already holding
        // its apps. saveItem then stores these under "system/<id>" paths, so opening a category
        // reuses it.
        if ("system".equals(id)) {
            List<ContentContainer> categories = new ArrayList<ContentContainer>();
            for (AppCategory category : AppCategory.values()) {
                List<MediaItem> apps = groups.get(category.ordinal());
                if (!apps.isEmpty()) {
                    AttributeMap map = new AttributeMap();
                    map.put("id", "system/" + category.getId());
                    map.put("category_id", category.getId());
                    // The display name is the enum name in lower case, for example "game" for
                    // GAME.
                    map.put("name", category.name().toLowerCase());
                    ContentContainer group = new CategorizedItem(ContentType.APP, map);
                    group.setContents(null, apps);
                    categories.add(group);
                }
            }
            container.setContents(categories, null);
        } else if (container instanceof CategorizedItem) {
            int categoryId = ((CategorizedItem) container).getCategoryId();
            for (AppCategory category : AppCategory.values()) {
                if (category.getId() == categoryId) {
                    container.setContents(null, groups.get(category.ordinal()));
                }
            }
        }
    }

    private static AppCategory categoryOf(ApplicationInfo app) {
        // The system flag is checked first, so a preinstalled game counts as SYSTEM.
        if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return AppCategory.SYSTEM;
        }
        if (app.category == ApplicationInfo.CATEGORY_GAME) {
            return AppCategory.GAME;
        }
        return AppCategory.OTHER;
    }

    private static MediaItem readApp(PackageManager pm, PackageInfo info) {
        ApplicationInfo app = info.applicationInfo;
        AttributeMap map = new AttributeMap();
        map.put("id", info.packageName);
        map.put("name", String.valueOf(app.loadLabel(pm)));
        map.put("package_name", info.packageName);
        map.put("version_code", info.versionCode);
        map.put("version_name", info.versionName);
        // Every app is marked as having a thumbnail.
        map.put("has_thumbnail", true);
        map.put("is_exist", true);
        if (app.sourceDir != null) {
            map.put("file_path", app.sourceDir);
            // The size is the length of the APK at sourceDir; File.length gives 0 when that file
            // does not exist.
            map.put("file_size", new File(app.sourceDir).length());
        }
        map.put("date_modified", info.lastUpdateTime);
        return new AppContent(map);
    }
}
