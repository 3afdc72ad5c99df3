/*
 * Hands each file's absolute path, together with the category, to TrafficStats.access$1700 on
 * owner, but only for the photo, music or video categories; any other category does nothing.
 */
package com.lenovo.anyshare;

import java.io.File;

class MediaImportTask implements Runnable {

	final TrafficStats owner;
	final ContentType category;
	final File[] files;

	MediaImportTask(TrafficStats owner, ContentType category, File[] files) {
		this.owner = owner;
		this.category = category;
		this.files = files;
	}

	@Override
	public void run() {
		if (category == ContentType.PHOTO || category == ContentType.MUSIC || category == ContentType.VIDEO) {
			for (File f : files) {
				TrafficStats.access$1700(owner, category, f.getAbsolutePath());
			}
		}
	}

}
