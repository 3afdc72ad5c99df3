/*
 * Media item built with both its content type and JSON left null.
 */
package com.lenovo.anyshare;

import org.json.JSONObject;

public class ContentItem extends MediaItem {

	protected ContentItem() {
		super((ContentType) null, (JSONObject) null);
	}
}
