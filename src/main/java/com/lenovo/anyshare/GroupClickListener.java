/*
 * Sends a tap on a group's select-all control to the adapter's item listener; the view carries the
 * tags set by bindOperation.
 */
package com.lenovo.anyshare;

import android.view.View;

class GroupClickListener implements View.OnClickListener {

	final BaseContentExpandableAdapter adapter;

	GroupClickListener(BaseContentExpandableAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onItemOpen(v);
		}
	}

}
