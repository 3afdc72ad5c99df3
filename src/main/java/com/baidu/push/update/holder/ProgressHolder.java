/*
 * Holds the changing views of one row built by AppListAdapter and switches them between download
 * states. showDownloading hides the detail block, shows the progress line and turns the button
 * gray with the label "暂停". setProgress updates the bar and the percent text. showInstalled fills
 * the bar to 100, swaps the blocks back and labels the button "安装". showResume, and reset through
 * it, label the button "继续" on the green background.
 */
package com.baidu.push.update.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.push.update.AppListAdapter;

/**
 * ViewHolder对应相应的ListView Item中变化元素
 */
public final class ProgressHolder extends ItemViewState {
    private TextView percentView;
    private ProgressBar progressBar;
    private Button actionButton;
    /**
     * Used only by showInstalled; the other state methods read AppListAdapter's static drawables
     * instead.
     */
    private Drawable buttonBackground;
    public View root;
    private View progressRow;
    private View detailRow;

    public ProgressHolder(View root, View progressRowView, View detailRow, ProgressBar progressBar, Button btn, TextView percent, Drawable buttonBackground) {
        this.root = root;
        this.detailRow = detailRow;
        this.progressBar = progressBar;
        this.actionButton = btn;
        this.progressRow = progressRowView;
        this.percentView = percent;
        this.buttonBackground = buttonBackground;
    }

    @Override
    public final void reset() {
        showResume();
    }

    @Override
    public final void showDownloading() {
        if (detailRow != null) {
            this.detailRow.setVisibility(View.GONE);
        }
        if (progressRow != null) {
            this.progressRow.setVisibility(View.VISIBLE);
        }
        // If the gray image failed to load, the button keeps its old background but still gets
        // gray text.
        if (AppListAdapter.grayButtonBackground != null) {
            actionButton.setBackgroundDrawable(AppListAdapter.grayButtonBackground);
        }
        actionButton.setText("暂停");
        actionButton.setTextColor(Color.GRAY);
    }

    @Override
    public final void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (percentView != null) {
            // 42 shows "42%"; the value is passed on without clamping.
            percentView.setText(progress + "%");
        }
    }

    @Override
    public final void showInstalled() {
        // Sets 100 before the progress line is hidden, so the bar is full if the line is shown
        // again.
        setProgress(100);
        if (this.detailRow != null) {
            detailRow.setVisibility(View.VISIBLE);
        }
        if (this.progressRow != null) {
            progressRow.setVisibility(View.GONE);
        }
        actionButton.setText("安装");
        actionButton.setTextColor(Color.WHITE);
        if (buttonBackground != null) {
            actionButton.setBackgroundDrawable(buttonBackground);
        }
    }

    @Override
    public final void showResume() {
        if (AppListAdapter.greenButtonBackground != null) {
            actionButton.setBackgroundDrawable(AppListAdapter.greenButtonBackground);
        }
        actionButton.setText("继续");
        actionButton.setTextColor(Color.WHITE);
    }
}
