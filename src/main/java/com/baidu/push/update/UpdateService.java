/*
 * Runs update downloads one at a time as a started service. Each start command checks external
 * storage and then calls dispatchDownloads. That method leaves a running download alone, or stops
 * it when forced, and then starts the first pending app, then the first unstarted auto-download
 * app, checking the current app, the recommend list and the app list in that order. DownloadTask
 * calls dispatchDownloads again after finishing, so the queue drains until nothing is left and the
 * service stops itself.
 */
package com.baidu.push.update;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 下载服务类
 */
public class UpdateService extends Service {
	/** 日志标记 */
	static final String TAG = UpdateService.class.getSimpleName();

	/**
	 * 下载状态变化时调用，暂无处理
	 */
	static void notifyDownloadState(UpdateService service, AppInfo info, int state) {
	}

	/**
	 * 服务的入口
	 * forceStop代表是否要停掉当前下载任务
	 */
	final void dispatchDownloads(boolean forceStop) {
		// 判断当前正在下载的应用
		if (UpdateActivity.currentApp != null && UpdateActivity.currentApp.downloading) {
			// Without forceStop, any running download blocks a new start. With forceStop, the
			// running one is stopped and the search continues. Each list stops at its first
			// downloading entry.
			if (!forceStop) {
				return;
			} else {
				UpdateActivity.currentApp.stopDownload();
			}
		}

		// 检测列表中正在下载的应用
		if (UpdateConfig.appList != null) {
			for (AppInfo appInfo : (ArrayList<AppInfo>) UpdateConfig.appList) {
				if (appInfo.downloading) {
					if (!forceStop) {
						return;
					} else {
						appInfo.stopDownload();
					}
					break;
				}
			}
		}

		// 检测推荐列表中正在下载的应用
		if (UpdateConfig.updateList != null) {
			for (AppInfo appInfo : (ArrayList<AppInfo>) UpdateConfig.updateList) {
				if (appInfo.downloading) {
					if (!forceStop) {
						return;
					} else {
						appInfo.stopDownload();
					}
					break;
				}
			}
		}

		// 查找下载状态未完成的应用
		UpdateConfig.needsRetry = false;
		// needsRetry was reset just above and is set again by any retryable entry met in the scans
		// below, unless a download starts first.
		if (UpdateActivity.currentApp != null && UpdateActivity.currentApp.pendingDownload) {
			if (UpdateActivity.currentApp.pendingDownload) {
				// 开始下载当前应用
				UpdateActivity.currentApp.downloading = true;
				// Setting downloading before execute lets a later dispatchDownloads(false) see
				// this task and leave it running.
				UpdateActivity.currentApp.task = new DownloadTask(this, this, UpdateActivity.currentApp);
				UpdateActivity.currentApp.task.execute();
				UpdateConfig.downloading = true;
				return;
			} else if (UpdateActivity.currentApp.retryable) {
				UpdateConfig.needsRetry = true;
			}
		}
		// 推荐列表中有待下载的
		if (UpdateConfig.updateList != null) {
			// Example: the current app is idle and the first recommend entry is pending, so its
			// task starts and the method returns without looking at appList.
			for (AppInfo appInfo : (ArrayList<AppInfo>) UpdateConfig.updateList) {
				if (appInfo.pendingDownload) {
					// 开始下载这个应用
					appInfo.downloading = true;
					appInfo.task = new DownloadTask(this, this, appInfo);
					appInfo.task.execute();
					UpdateConfig.downloading = true;
					return;
				} else if (appInfo.retryable) {
					UpdateConfig.needsRetry = true;
				}
			}
		}
		// 列表中有待下载的
		if (UpdateConfig.appList != null) {
			for (AppInfo appInfo : (ArrayList<AppInfo>) UpdateConfig.appList) {
				if (appInfo.pendingDownload) {
					// 开始下载这个应用
					appInfo.downloading = true;
					appInfo.task = new DownloadTask(this, this, appInfo);
					appInfo.task.execute();
					UpdateConfig.downloading = true;
					return;
				} else if (appInfo.retryable) {
					UpdateConfig.needsRetry = true;
				}
			}
		}

		// 自动下载的检测
		if (UpdateActivity.currentApp != null && UpdateActivity.currentApp.autoDownload && !UpdateActivity.currentApp.autoDownloadStarted) {
			// 延时后开始下载
			UpdateActivity.currentApp.autoDownloadStarted = true;
			// autoDownloadStarted keeps each auto-download app from being started twice.
			// DownloadTask waits 15 s before fetching such an app.
			UpdateActivity.currentApp.downloading = true;
			UpdateActivity.currentApp.task = new DownloadTask(this, this, UpdateActivity.currentApp);
			UpdateActivity.currentApp.task.execute();
			UpdateConfig.downloading = true;
			return;
		} else {
			// 推荐列表中检测
			if (UpdateConfig.updateList != null) {
				for (AppInfo appInfo : (ArrayList<AppInfo>) UpdateConfig.updateList) {
					if (appInfo.autoDownload && !appInfo.autoDownloadStarted) {
						// 延时后开始下载
						appInfo.autoDownloadStarted = true;
						appInfo.downloading = true;
						appInfo.task = new DownloadTask(this, this, appInfo);
						appInfo.task.execute();
						UpdateConfig.downloading = true;
						return;
					}
				}
			}
			// 列表中检测
			if (UpdateConfig.appList != null) {
				for (AppInfo appInfo : (ArrayList<AppInfo>) UpdateConfig.appList) {
					if (appInfo.autoDownload && !appInfo.autoDownloadStarted) {
						// 延时后开始下载
						appInfo.autoDownloadStarted = true;
						appInfo.downloading = true;
						appInfo.task = new DownloadTask(this, this, appInfo);
						appInfo.task.execute();
						UpdateConfig.downloading = true;
						return;
					}
				}
			}
		}

		// 没有待下载的任务
		UpdateConfig.downloading = false;

		if (UpdateConfig.debug) Log.e(TAG, "preStop");

		// 清理下载任务
		if (UpdateConfig.updateList != null) {
			// With nothing left to run, task references are dropped from both lists before the
			// service stops itself.
			for (AppInfo appInfo : (ArrayList<AppInfo>) UpdateConfig.updateList) {
				appInfo.task = null;
			}
		}
		if (UpdateConfig.appList != null) {
			for (AppInfo appInfo : (ArrayList<AppInfo>) UpdateConfig.appList) {
				appInfo.task = null;
			}
		}
		
		// 停止服务
		UpdateService.this.stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (UpdateConfig.debug) Log.e(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 首先检查SD卡状态
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Without mounted external storage, the download folder used by DownloadTask is not
			// available, so the service stops at once.
			Toast.makeText(getApplicationContext(), "sd卡未挂载,无法下载", Toast.LENGTH_SHORT).show();
			UpdateService.this.stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		boolean flag = false;
		// A null intent or missing extras leaves flag false through the caught exception, so such
		// a start never interrupts a running download.
		try {
			Bundle bundle = intent.getExtras();
			flag = bundle.getBoolean("downloadSucc", false);
		} catch (Exception e) {
		}
		// 启动下载
		dispatchDownloads(flag);
		// START_NOT_STICKY keeps the system from recreating the service after it is killed while
		// no start commands are pending.
		return START_NOT_STICKY;
	}
}
