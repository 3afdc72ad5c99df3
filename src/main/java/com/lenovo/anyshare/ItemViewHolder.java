/*
 * Per-row state kept in a list view's tag: the item shown, its thumbnail and check icon views, and
 * position data exposed through PositionInfo.
 */
package com.lenovo.anyshare;

import android.view.View;
import android.widget.ImageView;

public class ItemViewHolder implements PositionInfo {
	
	public int position;
	public int depth;
	public int indent;
	protected String key;
	
	public ItemViewHolder() {
		// Position starts at -1 until a row position is assigned.
		position = -1;
		depth = 0;
		indent = 0;
	}
	
	public ContentObject item;
	public ImageView thumbnail;
	public ImageView checkIcon;
	
	public ImageView getThumbnail() {
		return thumbnail;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setCheckVisible(boolean visible) {
		// Rows without a check icon ignore the call.
		if(checkIcon != null) {
			checkIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public int getDepth() {
		return depth;
	}

	@Override
	public int getIndent() {
		return indent;
	}

}
