/*
 * Callback for clicks and long clicks on a content item, giving the source view and the item's
 * container.
 */
package com.lenovo.anyshare;

import android.view.View;

public interface ItemActionListener {
	
	void onItemClicked(View source, ContentObject item, ContentContainer container);

	void onItemLongClicked(View source, ContentObject item, ContentContainer container);

}
