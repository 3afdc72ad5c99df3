/*
 * Sends clicks on a file row's operation area to the adapter's operation listener.
 */
package com.lenovo.anyshare;

import android.view.View;

class FileOperationClickListener implements View.OnClickListener {
    final FileListAdapter adapter;

    FileOperationClickListener(FileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.operationListener != null) {
            // The clicked view carries the row holder as its tag, which the receiver can use to
            // find the item.
            adapter.operationListener.onItemOpen(v);
        }
    }
}
