/*
 * Error hook that sets up the pick activity's pagers from the content manager's current source.
 * The pagers get the source and type, the tab index and the item listener. The adapter gets the
 * same source, so both read from one provider.
 */
package com.lenovo.anyshare;

class TabLoadCallback extends CallbackTask {
	final BaseContentsPickActivity tab;
	final ContentType type;
	final int index;

	TabLoadCallback(BaseContentsPickActivity tab, ContentType type, int index) {
		this.tab = tab;
		this.type = type;
		this.index = index;
	}

	@Override
	public void onError(Exception e) {
		MediaProvider anonymous = ContentManager.getInstance().peekSource();

		tab.pagers.setup(anonymous, type);
		tab.pagers.setCurrentTab(index);
		tab.pagers.setDataItemListener(tab.itemListener);
		tab.adapter.setSource(anonymous);
	}
}
