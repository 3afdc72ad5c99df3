/*
 * Deletes the stored data of every transfer item that has not completed: an item of kind ITEM
 * removes its media file, and any other kind passes its container directory to
 * FileUtils.deleteDirectory. Completed items are left untouched.
 */
package com.lenovo.anyshare;

import java.io.File;
import java.util.Iterator;
import java.util.List;

class ItemDeleteTask implements Runnable {

	final TrafficStats owner;
	final List items;

	ItemDeleteTask(TrafficStats owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void run() {
		TransferItem item;
		for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
			item = (TransferItem) iterator.next();
			if(item.getStatus() == TransferStatus.COMPLETED) {
				continue;
			}
			if (item.getKind() == ItemKind.ITEM) {
				(new File(item.getMediaItem().getFilePath())).delete();
			} else {
				FileUtils.deleteDirectory(new File(item.getContainer().getFilePath()));
			}
		}

	}
}
