/*
 * Resolves a path to a FILE container from the fragment's source in execute and hands it to a
 * directory load. On a storage failure it clears currentItem instead, and onError does nothing.
 */
package com.lenovo.anyshare;

class LoadFileTask extends AsyncCallback {
	
	final FileBrowserFragment fragment;
	final String path;
	final ContentType fileType;

	LoadFileTask(FileBrowserFragment fragment, String path, ContentType type) {
		this.fragment = fragment;
		this.path = path;
		this.fileType = type;
	}

	@Override
	public void execute() {
		try {
			ContentContainer item = fragment.fileManager.loadItem(
					ContentType.FILE, path);
			FileBrowserFragment.requestDirectory(fragment, item, 0, fileType);
		} catch (StorageException e) {
			Logger.error("UI", e.toString());
			fragment.currentItem = null;
		}
		
	}

	@Override
	public void onError(Exception exception) {
	}

}
