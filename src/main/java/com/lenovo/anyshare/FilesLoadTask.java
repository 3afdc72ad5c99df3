/*
 * Loads one folder in two steps. execute sets the current folder, refreshes it if it is not
 * loaded, and collects its ancestors and sorted children into this task's lists. onError then
 * copies those lists into the view's file list and path menu and updates the info, progress and
 * selection state. Both steps reach the FilesView through its static accessors.
 */
package com.lenovo.anyshare;

import android.view.View;

import com.lenovo.anyshare.content.file.FilesView;

import java.util.ArrayList;
import java.util.List;

public class FilesLoadTask extends AsyncCallback {

    final FilesView filesView;

    final ContentContainer folder;
    final int position;

    /**
     * Start as empty lists, so a failed load binds empty results instead of null.
     */
    List pathItems = new ArrayList<FileItem>();
    List items = new ArrayList();

    public FilesLoadTask(FilesView filesView, ContentContainer folder, int position) {
        super();
        this.filesView = filesView;
        this.folder = folder;
        this.position = position;
    }

    @Override
    public void execute() {
        try {
            // A null folder means the root folder.
            if (folder == null) {
                FilesView.setCurrent(filesView, FilesView.getRoot(filesView));
            } else {
                FilesView.setCurrent(filesView, folder);
            }
            // List files
            if (FilesView.getCurrent(filesView) != null) {
                if (!FilesView.getCurrent(filesView).isLoaded()) {
                    FilesView.getSource(filesView).refresh(FilesView.getCurrent(filesView));
                }

                // Collect the parent folders up to the volume or root folder
                pathItems = new ArrayList<FileItem>();
                FileItem f = (FileItem) FilesView.getCurrent(filesView);
                while (!f.isVolume() && !f.isRootFolder()) {
                    String path = f.getParentPath();
                    f = (FileItem) FilesView.getSource(filesView).getChild(FilesView.getCurrent(filesView).getPath(), path);
                    pathItems.add(0, f);
                }

                items = FilesView.getSortedItems(filesView);
            }
        } catch (StorageException e) {
            Logger.d("UI", e.toString());
            FilesView.setCurrent(filesView, null);
        }
    }

    @Override
    public void onError(Exception e) {
        FilesView.getFileItems(filesView).clear();
        FilesView.getFileItems(filesView).addAll(items);
        FilesView.getFileAdapter(filesView).notifyDataSetChanged();

        FilesView.getInfoView(filesView).setVisibility(
                FilesView.getFileAdapter(filesView).isEmpty() ? View.VISIBLE : View.GONE);
        // The info text is replaced only for an empty root folder. It reads one string when
        // storage is available and a storage-unavailable string otherwise.
        if (FilesView.getCurrent(filesView) != null
                && FilesView.getCurrent(filesView) instanceof FileItem && ((FileItem) FilesView.getCurrent(filesView)).isRootFolder()
                && FilesView.getFileAdapter(filesView).isEmpty()) {
            FilesView.getInfoView(filesView).setText(ContentUtils.isStorageAvailable() ? ResourceUtils.getResourceId(
                    filesView.getContext(), "string", "anyshare_content_file_info") : ResourceUtils.getResourceId(
                    filesView.getContext(), "string", "anyshare_content_sdcard_unavailable"));
        }
        FilesView.getProgressView(filesView).setVisibility(View.GONE);
        // Restores the scroll position passed in for this folder.
        FilesView.getFileListView(filesView).setSelection(position);

        // Update menu
        FilesView.getMenuItems(filesView).clear();
        FilesView.getMenuItems(filesView).addAll(pathItems);
        FilesView.getMenuAdapter(filesView).setData(FilesView.getMenuItems(filesView));
        FilesView.getMenuAdapter(filesView).notifyDataSetChanged();
        FilesView.getMenuListView(filesView).setVisibility(View.GONE);
        FilesView.refreshPath(filesView);
        FilesView.setLoadingFor(filesView, true);
    }
    
}
