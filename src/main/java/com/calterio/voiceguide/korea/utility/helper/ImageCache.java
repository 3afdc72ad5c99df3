/*
 * Keeps downloaded images in two layers keyed by a hash of their URL: an in-memory map of soft
 * references to bitmaps with a last-used time, and a directory on external storage whose file
 * names use the same hash. Callers put bitmaps into memory and raw bytes or JPEG-compressed
 * bitmaps onto disk. getBitmap reads memory only, while getFilePath exposes the disk location.
 * Each disk write and each memory hit touches the file's modification time, which then serves as
 * its access time. When a write pushes the directory past 500 entries, the entry with the oldest
 * time is deleted, and clearMemoryCache recycles bitmaps idle for more than two seconds.
 */
package com.calterio.voiceguide.korea.utility.helper;

import android.graphics.Bitmap;
import android.os.Environment;

import com.calterio.base.utils.MfwLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * http图片内存及文件缓存
 * 	1. 使用软引用对图片进行内存缓存,超时后可清理
 * 	2. 按最近修改时间删除最旧的缓存文件,控制缓存文件数
 */
public class ImageCache
{
    private static final String TAG = "WebImageCache";
    /* 磁盘缓存目录 */
    private static final String DISK_CACHE_PATH = "/.cache_data/.ImageCache/";
    /* 磁盘文件数量限制 */
    private static final int DISK_FILE_COUNT_MAX = 500;
    /**
     * Created eagerly when the class loads, so the constructor's storage access runs then. The
     * constructor is also public, and any further instance works on the same directory.
     */
    private static ImageCache mInstance = new ImageCache();
    /**
     * Soft references let the runtime reclaim bitmaps under memory pressure. A cleared reference
     * stays in the map until its key is removed, overwritten or the map is cleared.
     */
    private ConcurrentHashMap<String, SoftReference<CachedBitmap>> mMemoryCache;
    private String mDiskCachePath;
    private boolean mDiskCacheEnabled;
    /**
     * Refreshed from the directory listing after every disk write and compared against
     * DISK_FILE_COUNT_MAX.
     */
    private int mDiskFileCount;

    /**
     * Disk caching is turned on only if the directory exists after mkdirs. The initial count
     * includes every entry in it.
     */
    public ImageCache() {
        mMemoryCache = new ConcurrentHashMap<String, SoftReference<CachedBitmap>>();
        mDiskCachePath = null;
        mDiskCacheEnabled = false;
        mDiskFileCount = 0;
        mDiskCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + DISK_CACHE_PATH;
        File f = new File(mDiskCachePath);
        if (!f.exists()) f.mkdirs();
        mDiskCacheEnabled = f.exists();
        if (mDiskCacheEnabled) {
            mDiskFileCount = f.list().length;
        }
    }

    public static ImageCache getInstance() {
        return mInstance;
    }

    /**
     * 清理过时的内存缓存数据
     * 		清理流程：
     * 			1. 初步筛选出可清理对象.(在软引用有效的情况下,满足的条件是: 缓存已经时间过期)
     * 			2. 再次确认各引用是否有效,若有效则同步回收掉软引用.
     */
    public void clearMemoryCache() {
        if (mMemoryCache != null) {
            // Removing from a ConcurrentHashMap while iterating it does not throw; the iterator
            // may or may not see entries added meanwhile.
            Set<Map.Entry<String, SoftReference<CachedBitmap>>> entryS = mMemoryCache.entrySet();
            for (Map.Entry<String, SoftReference<CachedBitmap>> entry : entryS) {
                String key = entry.getKey();
                SoftReference<CachedBitmap> sRef = entry.getValue(); /* 软引用 */
                if (sRef != null && sRef.get() != null) {
                    CachedBitmap cacheBm = sRef.get();
                    // Example: a bitmap last used at 10,000 ms is recycled at 12,500 ms, since
                    // 2,500 > 2,000, but kept at 11,500 ms.
                    if (cacheBm != null && (System.currentTimeMillis() - cacheBm.mRecentUsedStamp > 1000 * 2)) {
                        Bitmap bm = cacheBm.mBitmap; /* 强引用 */
                        if (bm != null && !bm.isRecycled()) {
                            MfwLog.w(TAG, "+ + + + + + + recycle memory cache bitmap = %s", bm);
                            // recycle() frees the pixels even if a caller still holds this Bitmap
                            // from getBitmap, so drawing it afterwards fails. Only entries with a
                            // live, unrecycled bitmap are removed from the map.
                            bm.recycle();
                            mMemoryCache.remove(key);
                        }
                    }
                }
            }
            MfwLog.w(TAG, "+++++++++ finished clear memory cache ++++++++");
        }
        // System.gc() is only a request that the runtime may ignore.
        System.gc();
    }

    /**
     * Wraps the bitmap with the current time as its last use and replaces any entry for the same
     * URL; the replaced bitmap is not recycled here.
     */
    synchronized public void putToMemory(String urlKey, Bitmap bitmap) {
        CachedBitmap cacheObj = new CachedBitmap(bitmap);
        mMemoryCache.put(getCacheKey(urlKey), new SoftReference<CachedBitmap>(cacheObj));
    }

    synchronized public void putToDisk(String urlKey, byte[] byteData) {
        if (mDiskCacheEnabled) {
            BufferedOutputStream out = null;
            try {
                // Writes the bytes through a 2048-byte buffer; the stream is flushed and closed in
                // finally whether or not the write threw.
                out = new BufferedOutputStream(new FileOutputStream(getFile(urlKey)), 2048);
                out.write(byteData);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException ioe) {
                    }
                }
            }
        }
        
        // Touching the file marks it newest, so the eviction below skips it. This runs even when
        // disk caching is off.
        updateModTime(urlKey);
        File f = new File(mDiskCachePath);
        if (f.exists()) {
            mDiskFileCount = f.list().length;
            // Only one file is deleted per write, e.g. 501 entries drop to 500; the count is not
            // refreshed after the delete.
            if (mDiskFileCount > DISK_FILE_COUNT_MAX) {
                deleteOldFile();
            }
        }
    }

    synchronized public boolean putToDisk(String urlKey, Bitmap bm) {
        if (bm == null) {
            return false;
        }
        boolean saved = false;
        if (mDiskCacheEnabled) {
            OutputStream os = null;
            try {
                os = new FileOutputStream(getFile(urlKey));
                // JPEG at quality 80, so transparency is lost and the stored file differs from the
                // source bytes.
                bm.compress(Bitmap.CompressFormat.JPEG, 80, os);
                // The result is returned only after the mod-time update and count check below.
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.flush();
                        os.close();
                    } catch (IOException ioe) {
                    }
                }
            }
        }
        
        updateModTime(urlKey);
        File f = new File(mDiskCachePath);
        if (f.exists()) {
            mDiskFileCount = f.list().length;
            if (mDiskFileCount > DISK_FILE_COUNT_MAX) {
                deleteOldFile();
            }
        }
        
        return saved;
    }

    synchronized public void remove(String urlKey) {
        // Null keys are ignored. Otherwise both the memory entry and the disk file for the URL are
        // dropped, without recycling the bitmap.
        if (urlKey == null) {
            return;
        }
        mMemoryCache.remove(getCacheKey(urlKey));
        File f = getFile(urlKey);
        if (f.exists() && f.isFile()) {
            f.delete();
        }
    }

    synchronized public void clear() {
        // Empties memory and deletes every plain file in the directory; subdirectories are left.
        // mDiskFileCount keeps its old value until the next disk write.
        mMemoryCache.clear();
        File cachedFileDir = new File(mDiskCachePath);
        if (cachedFileDir.exists() && cachedFileDir.isDirectory()) {
            File[] cachedFiles = cachedFileDir.listFiles();
            for (File f : cachedFiles) {
                if (f.exists() && f.isFile()) {
                    MfwLog.w(TAG, "& & & & clear file>> %s", f);
                    f.delete();
                }
            }
        }
    }

    /**
     * Looks in memory only; a miss, including a reference the runtime has cleared, returns null
     * even if the disk file exists.
     */
    synchronized public Bitmap getBitmap(String urlKey) {
        if (urlKey == null) {
            return null;
        }
        SoftReference<CachedBitmap> sRef = mMemoryCache.get(getCacheKey(urlKey));
        
        if (sRef != null && sRef.get() != null) {
            Bitmap bitmap = sRef.get().mBitmap;
            // Refreshing the stamp protects the bitmap from clearMemoryCache for two more seconds,
            // and touching the file keeps it away from disk eviction.
            sRef.get().mRecentUsedStamp = System.currentTimeMillis();
            updateModTime(urlKey);
            return bitmap;
        }
        
        return null;
    }

    /**
     * 内存缓存的图片对象
     */
    private class CachedBitmap
    {
        Bitmap mBitmap;
        long mRecentUsedStamp;

        public CachedBitmap(Bitmap bm) {
            this.mBitmap = bm;
            this.mRecentUsedStamp = System.currentTimeMillis();
        }
    }

    /**
     * 取缓存文件
     */
    private File getFile(String urlKey) {
        return new File(mDiskCachePath, getCacheKey(urlKey));
    }

    public String getFilePath(String urlKey) {
        return mDiskCachePath + getCacheKey(urlKey);
    }

    /**
     * 取缓存key
     */
    private String getCacheKey(String urlKey) {
        // The same hash names both the map key and the disk file, so getFile and getFilePath point
        // at the file the put methods write.
        return urlKey == null ? null : StringUtils.md5(urlKey);
    }

    /**
     * 修改文件最近修改时间
     */
    private void updateModTime(String urlKey) {
        File f = getFile(urlKey);
        // If the file does not exist, setLastModified just returns false, and that result is
        // ignored.
        f.setLastModified(System.currentTimeMillis());
    }

    /**
     * 删除最久未访问的缓存文件
     */
    private void deleteOldFile() {
        // Starting at the current time means only files modified strictly earlier can be picked;
        // e.g. times 300, 120 and 450 select 120.
        long tMin = System.currentTimeMillis();
        File fileDel = null;
        File dir = new File(mDiskCachePath);
        File[] list = dir.listFiles();
        for (File f : list) {
            long tAc = f.lastModified();
            if (tMin > tAc) {
                tMin = tAc;
                fileDel = f;
            }
        }
        MfwLog.w(TAG, "& & & & delete Old file>> %s", fileDel);
        fileDel.delete();
    }
}
