/*
 * Sends a long-pressed child cell to the adapter's item listener as an action. It returns true
 * even with no listener, so the press is always consumed.
 */
package com.lenovo.anyshare;

import android.view.View;

class ChildLongClickListener implements View.OnLongClickListener {

	final BaseContentExpandableAdapter adapter;

	ChildLongClickListener(BaseContentExpandableAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onItemAction(v);
		}
		return true;
	}
}
