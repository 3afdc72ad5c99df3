/*
 * Loads a folder for FileBrowserFragment. execute sets the fragment's currentItem, saves it when
 * not yet loaded, builds the ancestor chain for FILE folders and lists the sorted children.
 * onError then copies those into the fragment's list, path stack, parent button and path text.
 */
package com.lenovo.anyshare;

import java.util.ArrayList;
import java.util.List;

class LoadDirectoryTask extends AsyncCallback {
	
	final FileBrowserFragment fragment;
	final ContentContainer target;
	final int position;
	List children;
	List pathItems;

	LoadDirectoryTask(FileBrowserFragment fragment,
			ContentContainer target, int position) {
		this.fragment = fragment;
		this.target = target;
		this.position = position;
	}

	@Override
	public void execute() {
		try {
			if(target == null) {
				fragment.currentItem = fragment.fileManager.loadItem(ContentType.FILE, "/");
			}
			else {
				fragment.currentItem = target;
			}
			if(fragment.currentItem != null) {
				if(!fragment.currentItem.isLoaded()) {
					fragment.fileManager.saveItem(fragment.currentItem);
				}
				// Uses the current item, so the root loaded for a null target is handled too.
				if(fragment.currentItem.getContentType() == ContentType.FILE) {
					pathItems = new ArrayList();
					FileItem fileItem = (FileItem) fragment.currentItem;
					// Ancestors are inserted at index 0, so pathItems runs from the volume or root
					// down to the direct parent, for example [volume, music] for a folder inside
					// music.
					while(!fileItem.isVolume() && !fileItem.isRootFolder()) {
						ContentContainer item = fragment.fileManager.findItem(
								fragment.currentItem.getContentType(), fileItem.getParentPath());
						pathItems.add(0, (FileItem)item);
						fileItem = (FileItem) item;
					}
				}
				children = fragment.listCurrentItems();
			}
		} catch (StorageException e) {
			Logger.error("UI", e.toString());
			fragment.currentItem = null;
		}
	}

	@Override
	public void onError(Exception exception) {
		fragment.files.clear();
		if(children != null) {
			fragment.files.addAll(children);
		}
		fragment.adapter.setData(fragment.files);
		fragment.adapter.notifyDataSetChanged();
		fragment.fileList.setSelection(position);
		if(pathItems != null) {
			fragment.pathStack.clear();
			fragment.pathStack.addAll(pathItems);
			boolean disabled = false;
			// The parent button is clickable only for a folder reached from selectedItem rather
			// than initialPath, and only when that folder is neither the starting item nor a root
			// folder.
			if(fragment.initialPath == null
					&& fragment.currentItem != null
					&& fragment.currentItem != fragment.selectedItem
					&& !((FileItem)fragment.currentItem).isRootFolder()) {
				disabled = false;
			}
			else {
				disabled = true;
			}
			fragment.parentButton.setClickable(!disabled);
			fragment.updatePathText();
		}
	}

}
