/*
 * Handles taps on the folder path menu.
 */
package com.lenovo.anyshare;

import android.view.View;
import android.widget.AdapterView;

import com.lenovo.anyshare.content.file.FilesView;

public class FilesItemClickListener implements AdapterView.OnItemClickListener {

    final FilesView filesView;

    public FilesItemClickListener(FilesView filesView) {
        this.filesView = filesView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // The menu items are the ancestor folders that FilesLoadTask puts there. A tap navigates
        // to the folder at that position.
        FilesView.navigateTo(filesView, (ContentContainer) FilesView.getMenuItems(filesView).get(position));
    }
}
