/*
 * Sends a tapped child cell to the adapter's item listener as a selection; with no listener set
 * the tap does nothing.
 */
package com.lenovo.anyshare;

import android.view.View;

class ChildClickListener implements View.OnClickListener {

	final BaseContentExpandableAdapter adapter;

	ChildClickListener(BaseContentExpandableAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onItemSelect(v);
		}
	}

}
