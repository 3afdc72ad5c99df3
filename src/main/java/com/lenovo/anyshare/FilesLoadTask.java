package com.lenovo.anyshare;

import android.view.View;

import com.lenovo.anyshare.content.file.FilesView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one folder's items and the chain of parent folders for the path menu.
 */
public class FilesLoadTask extends AsyncCallback {

    final FilesView filesView;

    final ContentContainer folder;
    final int position;

    List pathItems;
    List items;

    public FilesLoadTask(FilesView filesView, ContentContainer folder, int position) {
        super();
        this.filesView = filesView;
        this.folder = folder;
        this.position = position;
    }

    @Override
    public void execute() {
        try {
            // A null folder means the root.
            if (folder == null) {
                filesView.current = filesView.root;
            } else {
                filesView.current = folder;
            }
            // List files
            if (filesView.current != null) {
                // Reads the folder from the source only if it has not been loaded yet.
                if (!filesView.current.isLoaded()) {
                    filesView.source.refresh(filesView.current);
                }

                // Collect the parent folders up to the volume or root folder
                pathItems = new ArrayList<FileItem>();
                FileItem f = (FileItem) filesView.current;
                // Walks up to a volume or root folder, inserting at the front so the list runs
                // from the top folder down.
                while (!f.isVolume() && !f.isRootFolder()) {
                    String path = f.getParentPath();
                    f = (FileItem) filesView.source.getChild(filesView.current.getPath(), path);
                    pathItems.add(0, f);
                }

                items = filesView.getSortedItems();
            }
        } catch (StorageException e) {
            Logger.d("UI", e.toString());
            filesView.current = null;
        }
    }

    @Override
    public void onError(Exception e) {
        // Clears and refills fileItems, the list the adapter reads from.
        filesView.fileItems.clear();
        filesView.fileItems.addAll(items);
        filesView.fileAdapter.notifyDataSetChanged();

        filesView.infoView.setVisibility(
                filesView.fileAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        // An empty root folder explains why: either there are no files or the SD card is
        // unavailable.
        if (filesView.current != null
                && filesView.current instanceof FileItem && ((FileItem) filesView.current).isRootFolder()
                && filesView.fileAdapter.isEmpty()) {
            filesView.infoView.setText(ContentUtils.isStorageAvailable() ? ResourceUtils.getResourceId(
                    filesView.getContext(), "string", "anyshare_content_file_info") : ResourceUtils.getResourceId(
                    filesView.getContext(), "string", "anyshare_content_sdcard_unavailable"));
        }
        filesView.progressView.setVisibility(View.GONE);
        // Restores the scroll position passed in by the caller.
        filesView.fileListView.setSelection(position);

        // Update menu
        filesView.menuItems.clear();
        filesView.menuItems.addAll(pathItems);
        filesView.menuAdapter.setData(filesView.menuItems);
        filesView.menuAdapter.notifyDataSetChanged();
        // The menu is rebuilt hidden, and the user opens it separately.
        filesView.menuListView.setVisibility(View.GONE);
        filesView.updateMenu();
        filesView.setLoadingFor(true);
    }
    
}
