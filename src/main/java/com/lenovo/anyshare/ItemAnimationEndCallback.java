/*
 * Runs when an item's removal animation finishes: it clears the item's animation tag and adds the
 * item to the activity's adapter.
 */
package com.lenovo.anyshare;

import android.view.View;

class ItemAnimationEndCallback implements AnimationEndCallback {
	final ItemCheckCallback callback;
	final View view;
	final ContentObject item;

	ItemAnimationEndCallback(ItemCheckCallback callback, View view,
			ContentObject item) {
		this.callback = callback;
		this.view = view;
		this.item = item;
	}

	@Override
	public void onAnimationEnd() {
		// reset tag state
		view.setTag(ResourceUtils.getResourceId(callback.tab, "id", "tag_item_animation"), "false");

		// Checked before the add, so setEmptyState(true) fires only when the first item goes in.
		if (callback.tab.adapter.getCount() == 0) {
			callback.tab.setEmptyState(true);
		}

		// add it to the adapter
		if (item instanceof FileItem) {
			callback.tab.adapter.addItem(item);
		} else if (item instanceof CategorizedItem
				&& item.getContentType() == ContentType.APP) {
			CategorizedItem cItem = (CategorizedItem) item;
			callback.tab.adapter.addItem(cItem.getGroup());
		} else if (item instanceof ContentContainer) {
			ContentContainer c = (ContentContainer) item;
			callback.tab.adapter.addItem(c);
		} else if (item instanceof MediaItem) {
			callback.tab.adapter.addItem(item);
		}
	}
}
