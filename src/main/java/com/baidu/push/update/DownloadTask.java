/*
 * Downloads one app's update file in the background into /baidu/push/update on external storage,
 * resuming a partial file with an HTTP Range request and publishing percent progress to the
 * AppInfo. On the main thread it then either rebuilds the APK from a patch against the installed
 * package through UpdatePromptDialog, or renames the file to .apk and opens the installer.
 * Afterwards it calls UpdateService.dispatchDownloads so the next queued download can start.
 * Cancelling is cooperative: cancel sets a flag that the copy loop checks between reads.
 */
package com.baidu.push.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.baidu.patcher.core.UpdatePromptDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载线程
 */
public final class DownloadTask extends AsyncTask {
	AppInfo appInfo;
	final UpdateService service;

	/** 当前应用的更新包的存储文件名 */
	File outputFile;

	/**
	 * 构造函数
	 */
	public DownloadTask(UpdateService service, Context actxt, AppInfo appInfo) {
		super();
		this.service = service;
		this.context = actxt;
		this.appInfo = appInfo;
	}

	/**
	 * The first argument is the URL and the second is the output path without the .apk suffix. The
	 * size of the partial file is taken from available() on a new stream. A file whose size
	 * already equals the reported content length is not fetched again.
	 */
	private void downloadFile(String APK_NAME, String outName) throws IOException {
		// 准备下载路径
		String HTTP_DOWNLOAD_URL = APK_NAME;
		File outFile = new File(outName);
		long nowSize = 0;
		if (outFile.exists()) {
			nowSize = new FileInputStream(outFile).available();
		}
		int totalSize = 0;
		final byte[] buffer = new byte[8192];

		HttpURLConnection response = (HttpURLConnection) new URL(HTTP_DOWNLOAD_URL).openConnection();
		response.setRequestProperty("User-Agent", "curl/7.19.7 (universal-apple-darwin10.0) libcurl/7.19.7 OpenSSL/0.9.8l zlib/1.2.3");
		response.connect();
		totalSize = response.getContentLength();
		if (UpdateConfig.debug) {
			Log.d(UpdateService.TAG, "len:" + totalSize + " code:" + response.getResponseCode());
		}
		// Example: with 300000 of 1000000 bytes on disk, it publishes 30, requests
		// bytes=300000-1000000, and seeks the file to 300000 before appending.
		if (totalSize != nowSize) {
			publishProgress(new Integer[]{(int)(100L * nowSize / totalSize)});
			// The first connection only supplied the length. A fresh connection is opened because
			// the Range header must be set before connect.
			if (nowSize > 0) {
				// 断点续传
				response.disconnect();

				response = (HttpURLConnection)new URL(HTTP_DOWNLOAD_URL).openConnection();
				response.setRequestProperty("User-Agent", "curl/7.19.7 (universal-apple-darwin10.0) libcurl/7.19.7 OpenSSL/0.9.8l zlib/1.2.3");
				if (UpdateConfig.debug) Log.d(UpdateService.TAG, "nowSize:" + nowSize);
				response.setRequestProperty("Range", "bytes=" + nowSize + "-" + totalSize);
			}
			response.connect();
			BufferedInputStream in = new BufferedInputStream(response.getInputStream());
			RandomAccessFile fileSave = new RandomAccessFile(outName, "rw");
			fileSave.seek(nowSize);

			int read = 0;
			// The cancelled flag is checked before each read, so cancel stops after the current 8
			// KB chunk and the partial file stays on disk.
			while (!cancelled && (read = in.read(buffer)) != -1) {
				nowSize += read;
				// Progress is published only when it is more than one point above the last
				// published value, so updates land at about 2, 4, 6 percent and so on.
				int preNowSize = (int)(100L * nowSize / totalSize);
				if (preNowSize > lastProgress + 1) {
					publishProgress(new Integer[]{(int)(100L * nowSize / totalSize)});
					lastProgress = preNowSize;
				}
				fileSave.write(buffer, 0, read);
			}

			fileSave.close();
			in.close();
			response.disconnect();
		} else {
			response.disconnect();
		}
	}

	/**
	 * 在异步任务中下载
	 */
	private Boolean redownloadInBackground() {
		boolean succ = false;
		File outFilePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/baidu/push/update");
		// A plain file sitting on the directory path is deleted so that mkdirs can create the
		// folder.
		if (!outFilePath.exists() || !outFilePath.isDirectory()) {
			outFilePath.delete();
			outFilePath.mkdirs();
		}

		// 自动下载时延迟15秒
		if (this.appInfo.autoDownload) {
			try {
				Thread.sleep(15 * 1000);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}

		this.outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/baidu/push/update/" + this.appInfo.getFileName());
		if (UpdateConfig.debug) {
			Log.d(UpdateService.TAG, "dlFile:" + this.service.getDir("download", Context.MODE_PRIVATE).getAbsolutePath());
			Log.d(UpdateService.TAG, "dlFile:" + this.outputFile.getAbsolutePath());
		}
		alreadyDownloaded = false;
		
		// 如果文件已经下载过了，就直接开始安装
		File apkFile = new File(this.outputFile.getAbsolutePath() + ".apk");
		// An existing .apk means an earlier run finished, so the download is skipped and
		// onPostExecute goes straight to the installer.
		if (apkFile.exists()) {
			alreadyDownloaded = true;
			return true;
		}
		
		// 重置取消标识
		this.cancelled = false;
		if (UpdateConfig.appList != null) {
			try {
				if (this.appInfo.isPatchUpdate()) {
					downloadFile(this.appInfo.getPatchUrl(), this.outputFile.getAbsolutePath());
				} else {
					downloadFile(this.appInfo.getDownloadUrl(), this.outputFile.getAbsolutePath());
				}
				succ = true;
			} catch (final Exception e) {
			}
		}
		return succ;
	}

	/**
	 * 取消下载
	 */
	public final void cancel() {
		this.cancelled = true;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return this.redownloadInBackground();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// There are three outcomes: a fresh successful download, a file already present, or a
		// failure that reports state 2 and calls AppInfo.onDownloadFailed.
		Boolean succ = (Boolean)result;
		if (succ && !this.alreadyDownloaded) {
			// 下载成功
			if (!this.cancelled) {
				if (this.appInfo.isPatchUpdate()) {
					// 用已安装的apk合成新的安装包
					File outFile = this.outputFile;
					File dlFile = new File(this.outputFile.getAbsolutePath() + ".apk");
					File existApk = null;
					// If the package is not installed, existApk stays null and is passed to
					// applyPatch as it is.
					try {
						PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.appInfo.getPackageName(), 0);
						existApk = new File(packageInfo.applicationInfo.sourceDir);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					UpdatePromptDialog dialog = new UpdatePromptDialog(new InstallHandler(this, dlFile, outFile));
					dialog.applyPatch(existApk, outFile, dlFile);
				} else {
					// 完整安装包
					File outFile = new File(this.outputFile.getAbsolutePath() + ".apk");
					this.outputFile.renameTo(outFile);
					try {
						// chmod 644 makes the file world-readable so the package installer, which
						// runs in another process, can read it.
						Runtime.getRuntime().exec("chmod 644 " + outFile.getAbsolutePath());
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Toast.makeText(this.context.getApplicationContext(), "下载成功", Toast.LENGTH_LONG).show();
					
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					install.setDataAndType(Uri.parse("file://" + outFile.getAbsolutePath()), 
							"application/vnd.android.package-archive");
					this.context.startActivity(install);

					this.service.dispatchDownloads(true);
				}
				UpdateService.notifyDownloadState(this.service, this.appInfo, 0);

				// A fresh, uncancelled download returns here and never reaches
				// dispatchDownloads(false). Only the full-package branch calls
				// dispatchDownloads(true).
				return;
			}
		} else if (alreadyDownloaded) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			File outFile = new File(this.outputFile.getAbsolutePath() + ".apk");
			install.setDataAndType(Uri.parse("file://" + outFile.getAbsolutePath()), 
					"application/vnd.android.package-archive");
			this.context.startActivity(install);

			// This path calls dispatchDownloads(true) and then also reaches
			// dispatchDownloads(false) below.
			this.service.dispatchDownloads(true);
		} else {
			// 下载失败
			UpdateService.notifyDownloadState(this.service, this.appInfo, 2);
			this.appInfo.onDownloadFailed(this.context);
		}
		this.service.dispatchDownloads(false);
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		Integer[] progress = (Integer[]) values;
		// Only the first value is read, because every publishProgress call passes a single
		// percent.
		this.appInfo.setProgress(progress[0]);
	}

	/**
	 * 是否取消下载
	 */
	private boolean cancelled = false;

	/**
	 * 上一次发布的下载进度
	 */
	private int lastProgress = 0;

	/**
	 * 是否下载过了，如果下载过了，就不再下载了
	 */
	private boolean alreadyDownloaded = false;

	Context context;
}
