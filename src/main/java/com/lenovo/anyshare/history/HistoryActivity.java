/*
 * Provides the history screen with a title bar, whose right button opens a confirmation dialog for
 * clearing history. `onCreate` sets the layout, title and button look, forces the embedded
 * `HistoryFragment` to show, and queues a storage info task after 100 ms. The static accessors
 * give other classes the clear button and the `clearEnabled` flag, and that flag decides whether a
 * right-button click opens the dialog.
 */
package com.lenovo.anyshare.history;

import android.os.Bundle;
import android.widget.Button;

import com.lenovo.anyshare.ClearHistoryTask;
import com.lenovo.anyshare.ConfirmDialog;
import com.lenovo.anyshare.HistoryController;
import com.lenovo.anyshare.Logger;
import com.lenovo.anyshare.ResourceUtils;
import com.lenovo.anyshare.StorageInfoTask;
import com.lenovo.anyshare.TaskExecutor;
import com.lenovo.anyshare.TitleBarActivity;

public class HistoryActivity extends TitleBarActivity {
    /**
     * Starts `true`. When another class sets it to `false` through `setClearEnabled`, right-button
     * clicks do nothing.
     */
    private boolean clearEnabled = true;

    /**
     * Both this method and `getClearButtonView` return the same inherited right button.
     */
    public static Button getClearButton(HistoryActivity activity) {
        return activity.getRightButton();
    }

    public static boolean setClearEnabled(HistoryActivity activity, boolean clearEnabled) {
        activity.clearEnabled = clearEnabled;
        return clearEnabled;
    }

    public static HistoryController getPresenter(HistoryActivity activity) {
        return activity.controller;
    }

    public static boolean isClearEnabled(HistoryActivity activity) {
        return activity.clearEnabled;
    }

    public static Button getClearButtonView(HistoryActivity activity) {
        return activity.getRightButton();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void onRightClick() {
        if (clearEnabled) {
            Bundle bundle = new Bundle();
            // The dialog reads its message from the `"msg"` argument. The dialog object is a
            // `ClearHistoryTask` used through its `ConfirmDialog` type.
            bundle.putString("msg", getString(ResourceUtils.getResourceId(this, "string", "anyshare_dialog_clear_history_title")));
            ConfirmDialog dialog = new ClearHistoryTask(this);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "clearhistory");
        }
    }

    @Override
    protected void onReturnClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("UI.HistoryActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(this, "layout", "anyshare_activity_history"));
        setTitleRes(ResourceUtils.getResourceId(this, "string", "anyshare_history_title_text"));
        getRightButton().setBackgroundResource(ResourceUtils.getResourceId(this, "drawable", "anyshare_button_clear_history_bg"));
        getRightButton().setText("  ");
        ((HistoryFragment) getSupportFragmentManager().findFragmentById(ResourceUtils.getResourceId(this, "id", "historyfragment"))).setForceShow(true);
        // Delayed by 100 ms rather than run inside `onCreate`.
        TaskExecutor.executeDelayed(new StorageInfoTask(this), 100L);
    }
}
