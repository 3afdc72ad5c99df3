/*
 * Handles clicks on the update screen by view id. It covers installing, downloading or resuming
 * the current app, closing, ignoring a version, toggling the pause label, leaving the progress
 * view, and queueing a recommended app through UpdateService.
 */
package com.baidu.push.update;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.baidu.push.update.holder.AppRowHolder;

import java.util.List;

/**
 * 控件点击事件的处理
 *
 */
final class ButtonClickListener implements View.OnClickListener {
	private UpdateActivity activity;
	/**
	 * 构造函数
	 */
	private ButtonClickListener(UpdateActivity uact) {
		this.activity = uact;
	}

	/**
	 * The byte argument is not used and only selects this package-visible constructor.
	 */
	ButtonClickListener(UpdateActivity uact, byte btClickLsener) {
		this(uact);
	}

	@Override
	public final void onClick(View views) {
        switch (views.getId()) {
			case 1: {
				// 下载开始
				this.activity.shakeEnabled = !this.activity.shakeEnabled;
				// There are three states. A downloaded app opens the package installer on
				// /baidu/push/update/<fileName>.apk on external storage. A never-queued app starts
				// a download with the progress view shown. A pending app resumes.
				if (UpdateActivity.currentApp.downloaded) {
					// 执行安装过程
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/baidu/push/update/" + UpdateActivity.currentApp.getFileName() + ".apk"),
							"application/vnd.android.package-archive");
					activity.startActivity(intent);
				} else if (!UpdateActivity.currentApp.pendingDownload) {
					this.activity.bottomLayout.setVisibility(View.GONE);
					this.activity.progressLayout.setVisibility(View.VISIBLE);
					this.activity.recommendAdapter.startDownload(UpdateActivity.currentApp);
				} else {
					this.activity.versionLayout.setVisibility(View.VISIBLE);
					this.activity.recommendAdapter.resumeDownload(UpdateActivity.currentApp);
				}
				return;
			}
			case 2: {
				// 取消
				this.activity.finish();
				return;
			}
			case 3: {
				// 忽略
				SharedPreferences.Editor editor = this.activity.getSharedPreferences("ignore", 0).edit();
				editor.putInt("versionCode", UpdateActivity.currentApp.getVersionCode());
				// commit writes the ignored version code synchronously before the activity is
				// finished.
				editor.commit();
				this.activity.finish();
				return;
			}
			case 4: {
				// 暂停/继续
				if (this.activity.recommendLoaded) {
					((Button)views).setText("暂停");
					this.activity.recommendLoaded = false;
				} else {
					((Button)views).setText("继续");
					this.activity.recommendLoaded = true;
				}
				return;
			}
			case 5: {
				// 返回静态界面
				this.activity.bottomLayout.setVisibility(View.VISIBLE);
				this.activity.progressLayout.setVisibility(View.GONE);
				return;
			}
			case 6: {
				this.activity.shakeToDismiss();
				return;
			}
			case 17: {
				// 查看按钮
				UpdateActivity.togglePanel(this.activity);
				return;
			}
			// Ids 7 to 10 are row icons, and the tag holds an index into UpdateConfig.updateList.
			// The matching row is marked and shown as downloading, and UpdateService is started
			// with downloadSucc false so a running download keeps going.
			case 7: case 8: case 9: case 10: {
				int idxOfApp = (Integer)views.getTag();
				for (AppRowHolder holder : (List<AppRowHolder>) UpdateActivity.itemViews) {
					if (holder.icon.getId() == views.getId()) {
						((AppInfo)UpdateConfig.updateList.get(idxOfApp)).markForDownload();
						holder.showDownloading();

                        Intent intent = new Intent();
                        intent.setClass(activity, com.baidu.push.update.UpdateService.class);
						intent.putExtra("downloadSucc", false);
						activity.startService(intent);
					}
				}
				return;
			}
			default: {
				return;
			}
		}
	}
}
