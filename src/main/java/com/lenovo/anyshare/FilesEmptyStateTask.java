/*
 * Shows or hides the file_content view when its callback runs.
 */
package com.lenovo.anyshare;

import android.view.View;

import com.lenovo.anyshare.content.file.FilesView;

public class FilesEmptyStateTask extends CallbackTask {

    final FilesView filesView;
    final boolean visible;

    public FilesEmptyStateTask(FilesView filesView, boolean visible) {
        super();
        this.filesView = filesView;
        this.visible = visible;
    }

    /**
     * The visibility change happens in onError, which is where this task subclass runs its
     * completion code.
     */
    @Override
    public void onError(Exception e) {
        filesView.findViewById(ResourceUtils.getResourceId(
                filesView.getContext(), "id", "file_content")).setVisibility(
                visible ? View.VISIBLE : View.GONE);
    }

}
