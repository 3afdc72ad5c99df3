/*
 * Entry point of the update module, with its state shared through UpdateConfig's static fields.
 * checkUpdate starts a QueryUpdateThread, which relies on queryUpdate to fill UpdateConfig.appList
 * and updateList. prepareUpdate and startAutoDownload then read the first entry of appList. When
 * the user accepts the dialog, the listener passes both lists and the settings to UpdateActivity.
 */
package com.baidu.push.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.push.update.request.AppListRequest;
import com.baidu.push.update.request.UpdateCheckRequest;

/**
 * 更新模块的入口：宿主应用调用checkUpdate，有新版本时提示用户
 */
public final class PushUpdate {
	static final String TAG = PushUpdate.class.getSimpleName();

	/** 提示框的"更新"：打开更新界面 */
	static final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		// The DialogInterface must be a Dialog, because its context is taken through the cast.
		public void onClick(DialogInterface dialog, int which) {
			Context context = ((Dialog) dialog).getContext();
			Intent intent = new Intent(context, UpdateActivity.class);
			intent.putParcelableArrayListExtra("update", UpdateConfig.appList);
			intent.putParcelableArrayListExtra("recommend", UpdateConfig.updateList);
			intent.putExtra("clickLogUrl", UpdateConfig.clickLogUrl);
			intent.putExtra("iconId", UpdateConfig.iconId);
			intent.putExtra("debugMode", UpdateConfig.debug);
			intent.putExtra("showFullscreen", UpdateConfig.autoStart);
			intent.putExtra("isTest", UpdateConfig.showDemo);
			context.startActivity(intent);
		}
	};

	/** 在后台检查更新 */
	public static void checkUpdate(Context context) {
		// While the flag is set, further calls return without starting a second query.
		if (UpdateConfig.queryRunning) {
			return;
		}
		UpdateConfig.queryRunning = true;
		new QueryUpdateThread(context).start();
	}

	/** 查询更新列表和推荐列表，当前应用有新版本时返回true */
	static boolean queryUpdate(Context context) {
		// A null result ends the query before the recommend list is fetched, so updateList keeps
		// whatever it held before.
		UpdateConfig.appList = new UpdateCheckRequest().getUpdates(context);
		if (UpdateConfig.appList == null) {
			return false;
		}
		UpdateConfig.updateList = new AppListRequest().getAppList(context);
		return true;
	}

	/** 用户没有忽略这个版本 */
	static boolean isVersionNotIgnored(Context context, int versionCode) {
		// Preferences file "ignore", key "versionCode", default -1. A stored 12 with versionCode
		// 12 gives false, and with nothing stored any version gives true.
		return context.getSharedPreferences("ignore", 0).getInt("versionCode", -1) != versionCode;
	}

	/** 新的更新列表的第一个应用就是当前应用 */
	static void prepareUpdate(Context context) {
		// appList must hold at least one entry, or get(0) throws.
		UpdateActivity.currentApp = (AppInfo) UpdateConfig.appList.get(0);
	}

	/** 在后台下载当前应用的新版本 */
	static void startAutoDownload(Context context) {
		((AppInfo) UpdateConfig.appList.get(0)).autoDownload = true;
		// The extra downloadSucc is false, marking the start of a download rather than its result.
		Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra("downloadSucc", false);
		context.startService(intent);
	}
}
