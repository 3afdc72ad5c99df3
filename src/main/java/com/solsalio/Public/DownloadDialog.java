/*
 * Runs a package download on its own thread. The constructor records the ad and the report keys,
 * then shows a toast and starts the thread, unless the static downloading flag is already set. run
 * creates the save folder, copies the URL's body into a file named after the URL's last path
 * segment, and records the kind of error on failure. It then hands over to PostDownloadThread,
 * which answers through finishDownload: message 0 to InstallHandler, or a failure toast.
 */
package com.solsalio.Public;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.solsalio.model.ListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads an advertised package into the save folder (download/ on external storage), then asks
 * the system to install it (InstallHandler), which reports the install. One download at a time.
 */
public class DownloadDialog extends Thread {
	static boolean downloading = false;
	final String url;
	Context context;
	String savePath = Environment.getExternalStorageDirectory().getPath() + "/download";
	String fileName;
	ListItem appInfo;
	int reportKey;
	int reportExtra;
	boolean installing = false;
	boolean notifySdcardError = true;
	DownloadError error = DownloadError.None;
	final Handler handler;

	public DownloadDialog(Context context, String url, String title, String message, String note,
			ListItem ad, int reportKey, int reportExtra) {
		this.context = context;
		this.url = url;
		this.appInfo = ad;
		this.reportKey = reportKey;
		this.reportExtra = reportExtra;
		this.fileName = Uri.parse(url).getLastPathSegment();
		this.handler = new InstallHandler(this);
		// While another download runs, the object is still built but its thread is not started, so
		// this request is dropped without a toast.
		if (downloading)
			return;
		downloading = true;
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		start();
	}

	public void run() {
		File folder = new File(savePath);
		// An existing folder is used as it is; if mkdirs fails, error becomes SdcardError and no
		// download is tried.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			error = DownloadError.SdcardError;
		} else {
			try {
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(new File(folder, fileName));
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
				out.close();
				in.close();
			} catch (IOException e) {
				error = DownloadError.EnviromentError;
			}
		}
		// Starts even after an error, so the follow-up step runs in every case and can read error.
		new PostDownloadThread(this).start();
	}

	void finishDownload(boolean ok) {
		if (ok) {
			handler.sendEmptyMessage(0);
		} else {
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	int getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}
}
