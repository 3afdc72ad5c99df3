/*
 * Keeps the views of an app row made of an icon, a name and a ProgressImageView, and maps the
 * ItemViewState calls onto them. bind fills the row from an AppInfo and tags the icon with the row
 * index. reset and showInstalled hide the progress panel and set it back to zero, while showResume
 * does nothing.
 */
package com.baidu.push.update.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.push.update.AppInfo;
import com.baidu.push.update.ui.ProgressImageView;

/**
 * 应用程序UI视图ViewHolder
 */
public final class AppRowHolder extends ItemViewState {
    public LinearLayout container;
    public ImageView icon;
    private TextView nameView;
    private ProgressImageView progressPanel;

    public AppRowHolder(LinearLayout layout, ImageView icon, TextView nameView, ProgressImageView bar) {
        this.container = layout;
        this.icon = icon;
        this.nameView = nameView;
        this.progressPanel = bar;
    }

    public final void bind(AppInfo app, int index) {
        icon.setBackgroundDrawable(app.getIcon());
        icon.setTag(index);
        nameView.setText(app.getName());
        // bind only shows the panel and never hides it, so call reset before binding a row to an
        // app that is not downloading.
        if (app.downloading) {
            progressPanel.setVisibility(View.VISIBLE);
            progressPanel.setProgress(app.getProgress());
        }
    }

    @Override
    public final void reset() {
        hideProgress();
    }

    @Override
    public final void showDownloading() {
        progressPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public final void setProgress(int progress) {
        if (progressPanel != null) {
            progressPanel.setProgress(progress);
        }
    }

    public final void hideProgress() {
        // Hiding also sets progress to zero, so the next download starts from an empty panel.
        progressPanel.setVisibility(View.GONE);
        setProgress(0);
    }

    @Override
    public final void showInstalled() {
        hideProgress();
    }

    @Override
    public final void showResume() {
    }
}
