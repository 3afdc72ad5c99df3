/*
 * Handles clicks on the row buttons built by AppListAdapter, using the button id as the index into
 * UpdateConfig.appList. A downloaded app opens the system installer on its apk. Otherwise the
 * download starts if it never began and resumes if it did.
 */
package com.baidu.push.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

final class UpdateClickListener implements View.OnClickListener {
    private AppListAdapter adapter;

    UpdateClickListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View v) {
        int index = v.getId();
        AppInfo app = (AppInfo) UpdateConfig.appList.get(index);

        if (app.downloaded) {
            // 安装
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Both branches build the same URI: the external storage directory, then
            // /baidu/push/update/, then the app's file name plus ".apk".
            if (index < adapter.cachedCount) {
                intent.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/baidu/push/update/" + app.getFileName() + ".apk"), "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/baidu/push/update/" + app.getFileName() + ".apk"), "application/vnd.android.package-archive");
            }
            adapter.context.startActivity(intent);
        } else {
            // started separates a first download from a paused one; both paths go through the
            // adapter, which also starts UpdateService.
            if (!app.started) {
                adapter.startDownload(app);
            } else {
                adapter.resumeDownload(app);
            }
        }
    }
}
