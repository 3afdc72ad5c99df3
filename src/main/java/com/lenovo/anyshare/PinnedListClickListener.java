/*
 * Forwards a click on the pinned header to the list's own header-click handler; the clicked view
 * itself is not used.
 */
package com.lenovo.anyshare;

import android.view.View;

import com.lenovo.anyshare.content.base.PinnedExpandableListView;

public class PinnedListClickListener implements View.OnClickListener {
	
	final PinnedExpandableListView pinnedList;

	public PinnedListClickListener(PinnedExpandableListView pinnedList) {
		this.pinnedList = pinnedList;
	}

	@Override
	public void onClick(View v) {
		PinnedExpandableListView.onHeaderClick(pinnedList);
	}

}
