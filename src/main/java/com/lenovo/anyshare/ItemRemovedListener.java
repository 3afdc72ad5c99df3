/*
 * When an item is selected in the gift box, the pagers update that item, and an empty adapter
 * switches the activity to its empty state.
 */
package com.lenovo.anyshare;

class ItemRemovedListener implements GiftBoxListener {
	final BaseContentsPickActivity tab;

	ItemRemovedListener(BaseContentsPickActivity tab) {
		this.tab = tab;
	}

	@Override
	public void onSelected(ContentObject item) {
		tab.pagers.updateItem(item);
		if (tab.adapter.getCount() == 0) {
			tab.setEmptyState(false);
		}
	}
}
