/*
 * Selects the tapped row's view in the tab content, but only while the tab content reports itself
 * interactive and does not mark that view as skipped.
 */
package com.lenovo.anyshare;

import android.view.View;
import android.widget.AdapterView;

import com.lenovo.anyshare.content.base.BaseTabContentView;

public class TabContentItemClickListener implements AdapterView.OnItemClickListener {
	
	final BaseTabContentView tabContent;
	
	public TabContentItemClickListener(BaseTabContentView tabContent) {
		this.tabContent = tabContent;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) { 
		if(BaseTabContentView.isInteractive(tabContent) && !tabContent.isSkippedView(view)) {
			BaseTabContentView.selectItem(tabContent, view);
		}
	}

}
