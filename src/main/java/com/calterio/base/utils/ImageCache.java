/*
 * Caches image bitmaps per URL in two layers: a map of soft references in memory, and a directory
 * holding one file per URL, both keyed by the MD5-based key from getCacheKey so the two match. One
 * lazily built instance is shared. Disk writes refresh the file's modification time and recount
 * the directory, and when it holds more than DISK_FILE_COUNT_MAX files a background thread deletes
 * a third of them.
 */
package com.calterio.base.utils;

import android.graphics.Bitmap;

import com.calterio.base.common.MfwCommon;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {

	public static final int MAX_PIC_WIDTH = 1280;

	private static final String TAG = "WebImageCache";

	private static final int DISK_FILE_COUNT_MAX = 500;
	
	/**
	 * Values are soft references, so the garbage collector may clear an entry under memory
	 * pressure; getBitmap then returns null for it even though the key remains.
	 */
	private ConcurrentHashMap<String, SoftReference<CachedBitmap>> mMemoryCache = new ConcurrentHashMap<String, SoftReference<CachedBitmap>>();

	/**
	 * 当前Cache在SD卡上的路径
	 */
	private String mDiskCachePath = null;

	/**
	 * SD卡是否有效
	 */
	private boolean mDiskCacheEnabled = false;

	/**
	 * 当前的文件数
	 */
	private int mDiskFileCount = 0;

	private static String _CACHE_PATH = MfwCommon.PATH_ROOT + ".Imagecache/";

	private static ImageCache mInstance;

	private ImageCache(String diskPath) {
		mDiskCachePath = diskPath;
		File cacheDir = new File(mDiskCachePath);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		mDiskCacheEnabled = cacheDir.exists();

		if (mDiskCacheEnabled) {
			try {
				// list() may return null when the directory cannot be read; the resulting
				// exception leaves the count at 0.
				mDiskFileCount = cacheDir.list().length;
			}
			catch (Exception e) {
				mDiskFileCount = 0;
			}
		}
	}

	public static void setCachePath(String path) {
		_CACHE_PATH = path;
	}

	/**
	 * The instance is built from whatever _CACHE_PATH holds on the first call, so setCachePath
	 * must come before it; later calls do not move the existing cache.
	 */
	public static ImageCache getInstance() {
		if (null == mInstance) {
			mInstance = new ImageCache(_CACHE_PATH);
		}

		return mInstance;
	}

	public void clearMemoryCache() {
		if (null != mMemoryCache) {

			Set<Map.Entry<String, SoftReference<CachedBitmap>>> entrySet = mMemoryCache.entrySet();
			for (Map.Entry<String, SoftReference<CachedBitmap>> entry : entrySet) {
				String key = entry.getKey();
				SoftReference<CachedBitmap> ref = entry.getValue();
				if (null == ref || null == ref.get())
					continue;

				CachedBitmap cacheObj = ref.get();
				if (null != cacheObj) {
					// 如果超过2s没有被访问过，就清除
					if (System.currentTimeMillis() - cacheObj.mRecentUsedStamp > 2 * 1000) {
						Bitmap bitmap = cacheObj.mBitmap;
						if (null != bitmap && !bitmap.isRecycled()) {
							MfwLog.w(TAG, "+ + + + + + + recycle memory cache bitmap = %s", bitmap);
							bitmap.recycle();
							mMemoryCache.remove(key);
						}
					}
				}
			}

			MfwLog.w(TAG, "+++++++++ finished clear memory cache ++++++++");
		}
		System.gc();
	}

	public synchronized void putToMemory(String url, Bitmap bitmap) {
		CachedBitmap cacheObj = new CachedBitmap(bitmap);
		mMemoryCache.put(getCacheKey(url), new SoftReference<CachedBitmap>(cacheObj));
	}

	public synchronized void putToDisk(String url, byte[] data) {
		if(mDiskCacheEnabled){
			BufferedOutputStream ostream = null;
			try {
				ostream = new BufferedOutputStream(new FileOutputStream(getFile(url)), 2048);
				ostream.write(data);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (ostream != null) {
					try {
						ostream.flush();
						ostream.close();
					}
					catch (IOException e) {
					}
				}
			}
		}
		
		// Runs even when the disk cache is disabled or the write failed; setLastModified on a
		// missing file just returns false.
		updateModTime(url);

		File cacheDir = new File(mDiskCachePath);
		if (cacheDir.exists()) {
			mDiskFileCount = cacheDir.list().length;

			// Example: a write that brings the directory to 501 files exceeds 500 and starts
			// deleteOldFile, which removes 501 / 3 = 167 files.
			if (mDiskFileCount > DISK_FILE_COUNT_MAX) {
				deleteOldFile();
			}
		}
	}

	/**
	 * 将图片以JPEG格式写入磁盘缓存，写入成功时返回true
	 */
	public synchronized boolean putToDisk(String url, Bitmap bm) {
		boolean written = false;
		if (null != bm) {
			if (mDiskCacheEnabled) {
				OutputStream ostream = null;
				try {
					ostream = new FileOutputStream(getFile(url));
					// JPEG at quality 80, so the stored file is the re-encoded image, not the
					// original bytes.
					bm.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
					// true only means compress was reached; its own result is ignored.
					written = true;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					if (ostream != null) {
						try {
							ostream.flush();
							ostream.close();
						}
						catch (IOException e) {
						}
					}
				}
			}
			updateModTime(url);

			File cacheDir = new File(mDiskCachePath);
			if (cacheDir.exists()) {
				mDiskFileCount = cacheDir.list().length;

				if (mDiskFileCount > DISK_FILE_COUNT_MAX) {
					deleteOldFile();
				}
			}
		}

		return written;
	}

	/**
	 * 删除缓存的文件
	 * 
	 * @param url
	 */
	public synchronized void remove(String url) {
		if (null == url)
			return;
		mMemoryCache.remove(getCacheKey(url));

		File file = getFile(url);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 清空所有的缓存图片
	 */
	public synchronized void clear() {
		mMemoryCache.clear();
		File cacheDir = new File(mDiskCachePath);
		if(cacheDir.exists()&&cacheDir.isDirectory()){
			File[] cacheFiles = cacheDir.listFiles();
			for (File f : cacheFiles) {
				if (f.exists() && f.isFile()) {
					MfwLog.w(TAG, "& & & & clear file>> %s", f);
					f.delete();
				}
			}
		}
	}

	/**
	 * 如果内存cache中存在，那么从cache中得到
	 * 
	 * @param url
	 *            - url
	 * @return - 图片
	 */
	public synchronized Bitmap getBitmap(String url) {
		if (url == null)
			return null;
		Bitmap bitmap = null;
		SoftReference<CachedBitmap> ref = mMemoryCache.get(getCacheKey(url));
		if (ref != null && ref.get() != null) {
			bitmap = ref.get().mBitmap;
			// Reading refreshes the in-memory stamp, which keeps the bitmap out of the next
			// two-second sweep in clearMemoryCache, and also the file's modification time.
			ref.get().mRecentUsedStamp = System.currentTimeMillis();

			// 更新文件修改时间
			updateModTime(url);
		}
		return bitmap;
	}

	private File getFile(String url) {
		return new File(mDiskCachePath, getCacheKey(url));
	}

	public String getFilePath(String url) {
		// Plain concatenation with no separator, so this matches getFile only when mDiskCachePath
		// ends with a separator, as the default path does.
		return mDiskCachePath + getCacheKey(url);
	}

	/**
	 * 对Url进行md5编码
	 */
	private String getCacheKey(String url) {
		return url == null ? null : StringUtils.md5(url);
	}

	private void updateModTime(String url) {
		File file = getFile(url);
		file.setLastModified(System.currentTimeMillis());
	}

	/**
	 * 在后台线程中删除缓存目录中三分之一的文件
	 */
	private void deleteOldFile() {
		System.currentTimeMillis();

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				File cacheDir = new File(mDiskCachePath);
				File[] cacheFiles = cacheDir.listFiles();
				// Deletes the first third of the array in the order listFiles returns it, without
				// sorting by modification time.
				int delNumber = cacheFiles.length / 3;
				for (int i = 0; i < delNumber; i++) {
					cacheFiles[i].delete();
					if (MfwCommon.DEBUG) {
						MfwLog.d("ImageCache", "delete Old file  = " + cacheFiles[i].getName());
					}
				}
			}
		});

		t.start();
	}

	private class CachedBitmap {
		Bitmap mBitmap;
		long mRecentUsedStamp;

		public CachedBitmap(Bitmap bm) {
			mBitmap = bm;
			// A new entry counts as just used, so it survives any sweep during its first two
			// seconds.
			mRecentUsedStamp = System.currentTimeMillis();
		}
	}
}
