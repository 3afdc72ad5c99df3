/*
 * Orders app items by the position the apps view assigns to each. Items with no assigned position
 * fall back to title order.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.content.apps.AppsView;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

public class AppItemComparator implements Comparator {

	final AppsView view;

	public AppItemComparator(AppsView view) {
		this.view = view;
	}

	@Override
	public int compare(Object item1, Object item2) {
		return compareItems((MediaItem) item1, (MediaItem) item2);
	}

	/**
	 * Two items whose parsed order is Integer.MAX_VALUE are compared by title with a collator for
	 * the China locale; otherwise positions 2 and 5 give -3, so the first item comes first.
	 */
	public int compareItems(MediaItem i1, MediaItem i2) {
		int index1 = AppsView.parseOrderOf(view, i1);
		int index2 = AppsView.parseOrderOf(view, i2);

		if (index1 == Integer.MAX_VALUE && index2 == Integer.MAX_VALUE) {
			RuleBasedCollator cmp = (RuleBasedCollator) Collator
					.getInstance(Locale.CHINA);
			return cmp.compare(i1.getTitle(), i2.getTitle());
		}

		return index1 - index2;
	}
}
