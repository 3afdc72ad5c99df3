/*
 * Caches images in two layers that share a key, the MD5 of the URL: a memory map of soft
 * references to bitmaps with a last-use time, and files in a directory on external storage. One
 * shared instance is created when the class loads; it creates the directory and counts its files.
 * A memory hit refreshes both the entry's use time and the file's modification time. Each disk
 * write refreshes the file time and, while the directory holds more than 500 entries, deletes the
 * one with the oldest time. clearMemoryCache recycles bitmaps idle for over two seconds.
 */
package com.calterio.voiceguide.korea.ui.widget;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.calterio.voiceguide.korea.utility.helper.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WebImageCache {
	private static final String TAG = "WebImageCache";

	/**
	 * Each disk write that leaves more entries than this deletes one file; 501 entries after a
	 * write drop back to 500.
	 */
	private static final int DISK_FILE_COUNT_MAX = 500;
	private static final String DISK_CACHE_PATH = "/.cache_data/.cache_image/";
	
	/**
	 * Soft references let the VM drop bitmaps under memory pressure; cleared entries stay in the
	 * map and read as misses.
	 */
	private ConcurrentHashMap<String, SoftReference<CachedBitmap>> mMemoryCache = new ConcurrentHashMap<String, SoftReference<CachedBitmap>>();

	private static WebImageCache mInstance = new WebImageCache();

	private String mDiskCachePath = null;
	private boolean mDiskCacheEnabled = false;
	/**
	 * Recounted from a directory listing after every disk write.
	 */
	private int mDiskFileCount = 0;

	private class CachedBitmap {
		public CachedBitmap(Bitmap bm) {
			mBitmap = bm;
			mRecentUsedStamp = System.currentTimeMillis();
		}

		Bitmap mBitmap;
		long mRecentUsedStamp;
	}

	public WebImageCache() {
		// The path ends with a slash, which getFilePath relies on when it appends the key.
		this.mDiskCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + DISK_CACHE_PATH;
		File file = new File(this.mDiskCachePath);
		
		if (!file.exists()) {
			file.mkdirs();
		}
		
		// Disk writes are skipped when the directory could not be created.
		mDiskCacheEnabled = file.exists();
		
		if (mDiskCacheEnabled) {
			mDiskFileCount = file.list().length;
		}
	}

	public static WebImageCache getInstance() {
		return mInstance;
	}

	/**
	 * 	清空Bitmap缓存
	 */
	public void clearMemoryCache() {
		
		if (mMemoryCache == null) {
			System.gc();
			return;
		}
		
		Set<Map.Entry<String, SoftReference<CachedBitmap>>> entrySet = mMemoryCache.entrySet();
		for (Map.Entry<String, SoftReference<CachedBitmap>> entry : entrySet) {
			String key = entry.getKey();
			SoftReference<CachedBitmap> value = entry.getValue();
			if (value == null || value.get() == null) {
				continue;
			}
			CachedBitmap cacheBm = value.get();
			if (cacheBm == null) {
				continue;
			}
			
			if ((System.currentTimeMillis() - cacheBm.mRecentUsedStamp) > 2000) { // 不回收最近2秒内使用过的Bitmap
				Bitmap bm = cacheBm.mBitmap;
				if (bm != null && !bm.isRecycled()) {
					// Recycling and removal happen together; removing during the loop works
					// because ConcurrentHashMap iterators are weakly consistent.
					bm.recycle();
					mMemoryCache.remove(key);
				}
			}
		}
		
		Log.w(TAG, "+++++++++ finished clear memory cache ++++++++");
		
		System.gc();
	}

	public synchronized void putToMemory(String url, Bitmap bitmap) {
		cacheBitmapToMemory(url, bitmap);
	}

	public synchronized void putToDisk(String url, byte[] data) {
		cacheBitmapToDisk(url, data);
	}

	public synchronized void remove(String url) {
		if (url == null) {
			return ;
		}
		// Memory and disk use the same key, so both copies of this URL are dropped.
		mMemoryCache.remove(getCacheKey(url));
		File f = this.getFile(url);
		
		if (f.exists() && f.isFile()) {
			f.delete();
		}
	}
	
	public synchronized void clear() {
		// Deletes only plain files directly inside the cache directory; subdirectories stay.
		mMemoryCache.clear();
		
		File cachedFileDir = new File(this.mDiskCachePath);
		if (cachedFileDir.exists() && cachedFileDir.isDirectory()) {
			File[] cachedFiles = cachedFileDir.listFiles();
			for (File f : cachedFiles) {
				if (f.exists() && f.isFile()) {
					f.delete();
				}
			}
		}
	}

	/**
	 * Returns null for a null URL, a missing entry or a cleared soft reference. A hit stamps the
	 * entry, which shields it from clearMemoryCache for two seconds, and touches the file time so
	 * disk eviction keeps that file longer.
	 */
	public synchronized Bitmap getBitmap(String url) {
		if (url == null) {
			return null;
		}
		SoftReference<CachedBitmap> softRef = mMemoryCache.get(getCacheKey(url));
		if (softRef == null || softRef.get() == null) {
			return null;
		}
		Bitmap bm = softRef.get().mBitmap;
		softRef.get().mRecentUsedStamp = System.currentTimeMillis();
		updateModTime(url);
		return bm;
	}

	private void cacheBitmapToMemory(String url, Bitmap bitmap) {
		CachedBitmap cacheObj = new CachedBitmap(bitmap);
		mMemoryCache.put(getCacheKey(url), new SoftReference<WebImageCache.CachedBitmap>(cacheObj));
	}

	private void cacheBitmapToDisk(String url, byte[] data) {
		if (mDiskCacheEnabled) {
			BufferedOutputStream ostream = null;
			try {
				// Write errors are printed and not rethrown.
				ostream = new BufferedOutputStream(new FileOutputStream(getFile(url)), 2 * 1024);
				ostream.write(data);	
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (ostream != null) {
					try {
						ostream.flush();
						ostream.close();
					} catch (IOException e2) {
					}
				}
			}
		}
		
		// Runs even when disk caching is off or the write failed; the count comes from a fresh
		// listing instead of being incremented.
		updateModTime(url);
		File file = new File(this.mDiskCachePath);
		if (file.exists()) {
			mDiskFileCount = file.list().length;
			if (mDiskFileCount > DISK_FILE_COUNT_MAX) {
				deleteOldFile();
			}
		}
	}

	private File getFile(String url) {
		return new File(this.mDiskCachePath, getCacheKey(url));
	}
	
	public String getFilePath(String url) {
		return new StringBuilder(this.mDiskCachePath).append(getCacheKey(url)).toString();
	}

	private String getCacheKey(String url) {
		// The MD5 of the URL serves as both map key and file name; a null URL gives a null key.
		return url == null ? null : StringUtils.md5(url);
	}

	private void updateModTime(String url) {
		File file = getFile(url);
		file.setLastModified(System.currentTimeMillis());
	}
	
	/**
	 * Starts from the current time and keeps the entry with the smallest modification time, so
	 * with times 100, 50 and 80 the one at 50 is deleted; entries stamped later than now are never
	 * picked.
	 */
	private void deleteOldFile() {
		long minTime = System.currentTimeMillis();
		File fileToDel = null;
		File dir = new File(this.mDiskCachePath);
		File[] fileList = dir.listFiles();
		for (File file : fileList) {
			long modTime = file.lastModified();
			if (minTime > modTime) {
				minTime = modTime;
				fileToDel = file;
			}
		}
		
		fileToDel.delete();
	}
}
