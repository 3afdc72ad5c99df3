/*
 * Handles long presses on items in the pick activity. An unchecked item is removed from the
 * adapter. A checked one is animated out, and an ItemAnimationEndCallback adds it to the adapter
 * when the animation ends.
 */
package com.lenovo.anyshare;

import android.view.View;

class ItemCheckCallback implements ItemActionListener {
	final BaseContentsPickActivity tab;

	ItemCheckCallback(BaseContentsPickActivity tab) {
		this.tab = tab;
	}

	@Override
	public void onItemClicked(View view, ContentObject item,
			ContentContainer group) {
	}

	@Override
	public void onItemLongClicked(View view, ContentObject item,
			ContentContainer group) {
		if (!item.getBoolean("checked", false)) {
			if (item instanceof FileItem) {
				tab.adapter.removeItem(item);
			} else if (item instanceof ContentContainer) {
				ContentContainer c = (ContentContainer) item;
				tab.adapter.removeItem(c);
			} else if (item instanceof MediaItem) {
				tab.adapter.removeItem(item);
			}
			// Checked after the removal, so the empty state is set once the last item is gone.
			if (tab.adapter.getCount() == 0) {
				tab.setEmptyState(false);
			}
		} else {
			ItemAnimationEndCallback callback = new ItemAnimationEndCallback(
					this, view, item);
			tab.animateRemove(tab.listView, view, callback, item);

			// The send-area tip shows only the first time; the flag is then stored so later
			// presses skip it.
			if (!AppFlags.isSendAreaEntered(tab)) {
				tab.showSendAreaTip();
			}
			AppFlags.setSendAreaEntered(tab, true);
		}
	}
}
