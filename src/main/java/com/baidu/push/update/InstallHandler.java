/*
 * Handles messages for a DownloadTask: codes 1 and 2 take the same path and other codes are
 * ignored. If the apk exists, it is made readable by all users, the task's output file is deleted,
 * a toast reports success and the package installer is opened. Otherwise the temp and apk files
 * are deleted and the app's download restarts. In both cases the service is then asked to dispatch
 * downloads.
 */
package com.baidu.push.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

/**
 * APK安装处理 更新，提示安装成功，清除下载缓存文件
 */
final class InstallHandler extends Handler {
    private File apkFile;
    private File tempFile;
    private DownloadTask owner;

    InstallHandler(DownloadTask task, File apkpath, File temppath) {
        super();
        owner = task;
        apkFile = apkpath;
        tempFile = temppath;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // 下载安装
            case 1:
            case 2:
                if (apkFile.exists()) {
                    try {
                        // Mode 644 lets other processes such as the installer read the file; if
                        // the command fails the error is only printed and installing goes ahead.
                        Runtime.getRuntime().exec(new String[]{"chmod", "644",
                                apkFile.getAbsolutePath()});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    owner.outputFile.delete();
                    Toast.makeText(owner.context.getApplicationContext(), "合成成功", Toast.LENGTH_LONG).show();
                    // 提示安装
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
                    owner.context.startActivity(intent);
                } else {
                    Toast.makeText(owner.context.getApplicationContext(), "校验出错,将重新下载...", Toast.LENGTH_LONG).show();
                    tempFile.delete();
                    apkFile.delete();
                    owner.appInfo.restartDownload();
                }
                // Runs after both outcomes, so dispatching also covers the download that was just
                // restarted.
                owner.service.dispatchDownloads(true);
                break;
        }
    }
}
