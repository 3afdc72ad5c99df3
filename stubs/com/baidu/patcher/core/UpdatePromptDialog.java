package com.baidu.patcher.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Stand-in for the patcher library's core: the update prompt, and applying a downloaded bsdiff
 * patch to the installed package (through io.sigpipe:jbsdiff).
 */
public class UpdatePromptDialog {
	/** Sent to the handler when the new package is written. */
	private static final int PATCHED = 1;
	/** Sent to the handler when the patch could not be applied; no new package is left. */
	private static final int FAILED = 2;

	private final Handler handler;

	public UpdatePromptDialog(Handler handler) {
		this.handler = handler;
	}

	/** Writes newApk from oldApk and the patch on a thread of its own, then tells the handler. */
	public void applyPatch(final File oldApk, final File patch, final File newApk) {
		new Thread() {
			@Override
			public void run() {
				int result = PATCHED;
				try {
					OutputStream out = new FileOutputStream(newApk);
					try {
						Patch.patch(Files.readAllBytes(oldApk.toPath()), Files.readAllBytes(patch.toPath()), out);
					} finally {
						out.close();
					}
				} catch (Exception e) {
					newApk.delete();
					result = FAILED;
				}
				handler.sendEmptyMessage(result);
			}
		}.start();
	}

	/** Asks the user, on the main thread, whether to update; the listener hears "update". */
	public static void showDialog(final Context context, final int iconId, final String message,
			final DialogInterface.OnClickListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
						.setPositiveButton("更新", listener).setNegativeButton("以后再说", null);
				if (iconId != 0) {
					builder.setIcon(iconId);
				}
				builder.show();
			}
		});
	}
}
