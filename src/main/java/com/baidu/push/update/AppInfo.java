/*
 * Holds one app offered for update or recommendation and tracks its download through public
 * boolean flags that the methods below set together. startDownload and resumeDownload queue the
 * app through markForDownload, stopDownload cancels the task and chooses between installed and
 * resumable by looking for the downloaded .apk, and onDownloadFailed marks it resumable.
 * setProgress and every state change are forwarded to the attached ItemViewState when one is set,
 * so the list row follows the object. writeToParcel flattens the fields, with the icon as PNG
 * bytes, so a list of these can travel in an Intent.
 */
package com.baidu.push.update;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.baidu.push.update.holder.ItemViewState;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 一个可更新或推荐的应用，以及它的下载状态
 */
public class AppInfo implements Parcelable {
	/**
	 * Android reads this field to rebuild an AppInfo from a Parcel, as when UpdateActivity
	 * receives the lists that PushUpdate puts in its Intent.
	 */
	public static final Parcelable.Creator CREATOR = new AppInfoCreator();

	/** 从Parcel读取图标时的缓冲 */
	static byte[] iconBytes;

	private int apkSize;
	private String versionName;
	private int versionCode;
	private String appName;
	private String releaseDate;
	private String downloadUrl;
	private Drawable icon;
	private String packageName;
	private boolean patch;
	private String patchUrl;
	private int patchSize;
	private String description;

	/**
	 * Percentage shown in the row; it stays 0 until setProgress is called.
	 */
	private int progress = 0;
	/**
	 * May be null, since no row is bound yet; every call on it below is guarded.
	 */
	private ItemViewState viewHolder;

	/** 正在下载 */
	public boolean downloading = false;
	/** 等待下载 */
	public boolean pendingDownload = false;
	/** 下载未完成，可以继续 */
	public boolean retryable = false;
	/** 自动下载 */
	public boolean autoDownload = false;
	public boolean autoDownloadStarted = false;
	/** 安装包已下载 */
	public boolean downloaded = false;
	/** 已经开始过下载 */
	public boolean started = false;

	/**
	 * Set by other code in this package; stopDownload cancels it and checks its outputFile, and a
	 * null task counts as nothing downloaded.
	 */
	DownloadTask task;

	public AppInfo(int apkSize, String versionName, int versionCode, String appName, String releaseDate,
			String downloadUrl, Drawable icon, String packageName, boolean patch, String patchUrl, int patchSize,
			String description) {
		this.apkSize = apkSize;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.appName = appName;
		this.releaseDate = releaseDate;
		this.downloadUrl = downloadUrl;
		this.icon = icon;
		this.packageName = packageName;
		this.patch = patch;
		this.patchUrl = patchUrl;
		this.patchSize = patchSize;
		this.description = description;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	/** 新版本的版本名 */
	public String getVersionName() {
		return versionName;
	}

	public int getApkSize() {
		return apkSize;
	}

	public int getPatchSize() {
		return patchSize;
	}

	/** 是否下载增量包 */
	public boolean isPatchUpdate() {
		return patch;
	}

	public String getPatchUrl() {
		return patchUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	/** 更新说明 */
	public String getDescription() {
		return description;
	}

	/** 下载文件名，安装包再加".apk" */
	public String getFileName() {
		// For example, appName "Foo" and versionName "2.1" give "Foo_2.1", and the package then
		// lands in "Foo_2.1.apk".
		return appName + "_" + versionName;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * progress must not be null, since it is unboxed into the int field.
	 */
	public void setProgress(Integer progress) {
		this.progress = progress;
		if (viewHolder != null) {
			viewHolder.setProgress(progress);
		}
	}

	public ItemViewState getViewHolder() {
		return viewHolder;
	}

	public void setViewHolder(ItemViewState holder) {
		viewHolder = holder;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** 开始下载 */
	public void startDownload() {
		// started is set only here and nothing below clears it, so it records that a download was
		// ever begun.
		started = true;
		resumeDownload();
	}

	/** 继续下载 */
	public void resumeDownload() {
		// Clears retryable, so the row stops offering resume while the app waits in the queue.
		markForDownload();
		if (viewHolder != null) {
			viewHolder.showDownloading();
		}
	}

	/** 加入下载队列 */
	public void markForDownload() {
		pendingDownload = true;
		retryable = false;
	}

	/** 下载结束或被停下：安装包在时可以安装，否则可以继续 */
	public void stopDownload() {
		if (task != null) {
			task.cancel();
		}
		downloading = false;
		pendingDownload = false;
		// An outputFile of /x/Foo_2.1 makes this check /x/Foo_2.1.apk; a missing task, a missing
		// file or no file on disk all count as not downloaded.
		downloaded = task != null && task.outputFile != null
				&& new File(task.outputFile.getAbsolutePath() + ".apk").exists();
		// After a stop, retryable is always the opposite of downloaded.
		retryable = !downloaded;
		if (viewHolder != null) {
			if (downloaded) {
				viewHolder.showInstalled();
			} else {
				viewHolder.showResume();
			}
		}
	}

	/** 增量包合成失败：改为下载完整安装包 */
	public void restartDownload() {
		// With patch false, isPatchUpdate reports a full package, so the next queued download
		// fetches the whole apk; the row is not refreshed here.
		patch = false;
		downloading = false;
		markForDownload();
	}

	public void onDownloadFailed(Context context) {
		downloading = false;
		pendingDownload = false;
		retryable = true;
		if (viewHolder != null) {
			viewHolder.showResume();
		}
		Toast.makeText(context.getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** 与AppInfoCreator读取的顺序相同，即构造函数参数的顺序 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(apkSize);
		dest.writeString(versionName);
		dest.writeInt(versionCode);
		dest.writeString(appName);
		dest.writeString(releaseDate);
		dest.writeString(downloadUrl);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An icon that is not a BitmapDrawable, or has no bitmap, leaves png empty, so a length of
		// 0 and an empty array are written.
		if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
			((BitmapDrawable) icon).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		dest.writeInt(png.size());
		dest.writeByteArray(png.toByteArray());
		dest.writeString(packageName);
		// The boolean goes out as an int, 1 or 0.
		dest.writeInt(patch ? 1 : 0);
		dest.writeString(patchUrl);
		dest.writeInt(patchSize);
		dest.writeString(description);
	}
}
