/*
 * Callback for open, select and action events on an item's view.
 */
package com.lenovo.anyshare;

import android.view.View;

public interface ItemEventListener {
	
	void onItemOpen(View view);
	
	void onItemSelect(View view);
	
	void onItemAction(View view);

}
