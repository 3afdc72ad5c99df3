/*
 * Checks for an update on a background thread. When one exists and the version code of the first
 * UpdateConfig.appList entry is not ignored, it prepares the update, may start an auto-download,
 * and shows the prompt dialog. UpdateConfig.queryRunning is cleared at the end.
 */
package com.baidu.push.update;

import android.content.Context;
import android.util.Log;

import com.baidu.patcher.core.UpdatePromptDialog;

/**
 * 当前应用的检查更新线程
 */
final class QueryUpdateThread extends Thread {
	private Context context;

	QueryUpdateThread(Context ctx) {
		super();
		context = ctx;
	}

	@Override
	public final void run() {

		try {
			if (PushUpdate.queryUpdate(this.context)) { // 如果检查更新成功
				if (UpdateConfig.debug) Log.d(PushUpdate.TAG, "QueryUpdate: true");

				// 点击了忽视
				if (!PushUpdate.isVersionNotIgnored(this.context,
						((AppInfo)UpdateConfig.appList.get(0)).getVersionCode())) {
					if (UpdateConfig.debug) Log.d(PushUpdate.TAG,
							"User ignore this version: " + ((AppInfo)UpdateConfig.appList.get(0)).getVersionCode());
				} else {
					PushUpdate.prepareUpdate(this.context);

					AppInfo updatedAppInfo = (AppInfo) UpdateConfig.appList.get(0);
					// 允许自动启动下载的话，下载最新的更新包
					if (UpdateConfig.autoStart) {
						PushUpdate.startAutoDownload(this.context);
					}
					
					// Demo使用
					if (UpdateConfig.showDemo) {
						updatedAppInfo.setAppName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
						updatedAppInfo.setDownloadUrl("http://files.example/demo/cloudpush2013.apk");
						updatedAppInfo.setReleaseDate("2013-8-22");
						updatedAppInfo.setDescription("欢迎来到开发者大会!");
					}
					// Demo结束

					// 显示对话框
					String updateDesc = "有更新啦！" +
							"最新版本：" + updatedAppInfo.getVersionName() +
							"是否更新？";
					UpdatePromptDialog.showDialog(this.context, UpdateConfig.iconId, updateDesc, PushUpdate.dialogListener);
				}
			} else {
				if (UpdateConfig.debug) Log.d(PushUpdate.TAG, "QueryUpdate fail: no update or network error");
			}
		} catch (Exception e) {
			if (UpdateConfig.debug)
				Log.d(PushUpdate.TAG, "QueryUpdate fail for exception: " + e.getMessage());
		}
		// This line is reached after normal completion and after any caught exception, so the flag
		// is cleared in both cases.
		UpdateConfig.queryRunning = false;
	}
}
