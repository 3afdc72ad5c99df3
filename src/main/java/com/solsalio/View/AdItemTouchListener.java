/*
 * Gives each advertiser row in the curtain strip press feedback and opens a download dialog for
 * its ad on release. ACTION_UP shows the dialog and then falls through, so it restores the normal
 * background just as CANCEL and OUTSIDE do.
 */
package com.solsalio.View;

import android.view.MotionEvent;
import android.view.View;

import com.solsalio.Public.ResourceLookup;
import com.solsalio.model.ListItem;

class AdItemTouchListener implements View.OnTouchListener{
	final CurtainView owner;
	private final ListItem ad;
	AdItemTouchListener(CurtainView owner,ListItem ad){
		this.owner = owner;
		this.ad = ad;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		View item = v.findViewById(ResourceLookup.getId("exchange_scroll_view_item_id"));
		// Without the row view there is nothing to highlight, but the touch is still consumed.
		// Returning true on every path keeps the events on this view.
		if(item==null)
			return true;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			    item.setBackgroundResource(ResourceLookup.getDrawableId("exchange_landscape_background_clicked"));
			    return true;
			case MotionEvent.ACTION_UP:
			    DownloadDialog.createDownloadDialog(owner.context,ad,owner.type,0).show();
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			    item.setBackgroundResource(ResourceLookup.getDrawableId("exchange_landscape_background"));
			    return true;
			}
		return true;
	}
}
