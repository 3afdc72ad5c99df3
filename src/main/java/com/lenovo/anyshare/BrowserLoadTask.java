/*
 * Loads a folder for the browser view in two steps that share the task's fields. execute picks the
 * current container, saves it if needed, builds the chain of ancestor folders and fetches the
 * sorted children. onError then pushes those results into the file list, info text, parent button
 * and path menu. A null target means the "/" item of the view's source.
 */
package com.lenovo.anyshare;

import android.view.View;

import com.lenovo.anyshare.content.browser.BrowserView;

import java.util.ArrayList;
import java.util.List;

public class BrowserLoadTask extends AsyncCallback {
	
	final BrowserView view;
	final ContentContainer target;
	final int position;
	List children;
	List pathItems;

	public BrowserLoadTask(BrowserView view,
			ContentContainer target, int position) {
		this.view = view;
		this.target = target;
		this.position = position;
	}

	@Override
	public void execute() {
		try {
			if(target == null) {
				BrowserView.setCurrent(view, BrowserView.getSource(view).loadItem(ContentType.FILE, "/"));
			}
			else {
				BrowserView.setCurrent(view, target);
			}
			if(BrowserView.getCurrent(view) != null) {
				if(!BrowserView.getCurrent(view).isSaved()) {
					BrowserView.getSource(view).saveItem(BrowserView.getCurrent(view));
				}
				pathItems = new ArrayList();
				FileItem fileItem = (FileItem) BrowserView.getCurrent(view);
				// Ancestors are inserted at index 0, and the folder that ends the loop is
				// included. For example, for folder c in V/p/c with V a volume, p is added first
				// and then V in front of it, giving [V, p]; c itself is never added.
				while(!fileItem.isVolume() && !fileItem.isRootFolder()) {
					ContentContainer item = BrowserView.getSource(view).findItem(
							BrowserView.getCurrent(view).getType(), fileItem.getParentPath());
					pathItems.add(0, (FileItem)item);
					fileItem = (FileItem) item;
				}
				children = BrowserView.getSortedItems(view);
			}
		} catch (StorageException e) {
			Logger.error("UI", e.toString());
			BrowserView.setCurrent(view, (ContentContainer) null);
		}
	}

	@Override
	public void onError(Exception exception) {
		BrowserView.getFileItems(view).clear();
		// children is null when execute failed or found no current container; the list is then
		// left empty, which also makes the info view visible.
		if(children != null) {
			BrowserView.getFileItems(view).addAll(children);
		}
		BrowserView.getFileAdapter(view).setItems(BrowserView.getFileItems(view));
		BrowserView.getInfoView(view).setVisibility(
				BrowserView.getFileAdapter(view).isEmpty() ? View.VISIBLE : View.GONE);
		boolean rootEmpty = BrowserView.getCurrent(view) != null
				&& BrowserView.getCurrent(view) instanceof FileItem
				&& ((FileItem)BrowserView.getCurrent(view)).isRootFolder()
				&& BrowserView.getFileAdapter(view).isEmpty();
		if(rootEmpty) {
			BrowserView.getInfoView(view).setText(ContentUtils.isStorageAvailable()
					? ResourceUtils.getResourceId(view.getContext(), "string", "anyshare_content_file_info")
					: ResourceUtils.getResourceId(view.getContext(), "string", "anyshare_content_sdcard_unavailable"));
		}
		BrowserView.getProgressView(view).setVisibility(View.GONE);
		BrowserView.getFileAdapter(view).notifyDataSetChanged();
		BrowserView.getFileListView(view).setSelection(position);
		// The parent button is clickable only when a current folder exists, differs from the
		// view's top container and is not a root folder.
		boolean disabled = false;
		if(BrowserView.getCurrent(view) != null
				&& BrowserView.getCurrent(view) != BrowserView.getTopContainer(view)
				&& !((FileItem)BrowserView.getCurrent(view)).isRootFolder()) {
			disabled = false;
		}
		else {
			disabled = true;
		}
		BrowserView.getGotoParentButton(view).setClickable(!disabled);
		
		BrowserView.getMenuItems(view).clear();
		if(pathItems != null) {
			BrowserView.getMenuItems(view).addAll(pathItems);
		}
		BrowserView.getMenuAdapter(view).setItems(BrowserView.getMenuItems(view));
		BrowserView.getMenuAdapter(view).notifyDataSetChanged();
		BrowserView.getMenuListView(view).setVisibility(View.GONE);
		
		BrowserView.refreshPath(view);
		BrowserView.setLoadingFor(view, true);
	}

}
