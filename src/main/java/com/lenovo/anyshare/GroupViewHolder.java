/*
 * Holder for one grid cell or group header, with the adapter it belongs to for resource lookup.
 * For container items, setCheckVisible toggles the pick-all and check views in the operation
 * control. Any other item goes to the base behavior.
 */
package com.lenovo.anyshare;

import android.view.View;
import android.widget.TextView;

public class GroupViewHolder extends ItemViewHolder {

	final BaseContentExpandableAdapter adapter;

	public GroupViewHolder(BaseContentExpandableAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	public TextView nameView;
	public TextView sizeView;
	public View operationView;

	@Override
	public void setCheckVisible(boolean visible) {
		if (item instanceof ContentContainer) {
			if (operationView != null) {
				operationView.findViewById(ResourceUtils.getResourceId(adapter.context, "id", "pick_all"))
						.setVisibility(visible ? View.GONE : View.VISIBLE);
				operationView.findViewById(ResourceUtils.getResourceId(adapter.context, "id", "check"))
						.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			}
		} else {
			super.setCheckVisible(visible);
		}
	}
}
