/*
 * Orders app group containers by where the view's category list places their category ids. With
 * this, groups show in the category order kept by the apps view.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.content.apps.AppsView;

import java.util.Comparator;

public class AppGroupComparator implements Comparator {

	final AppsView view;

	public AppGroupComparator(AppsView view) {
		this.view = view;
	}

	@Override
	public int compare(Object item1, Object item2) {
		return compareGroups((ContentContainer) item1,
				(ContentContainer) item2);
	}

	/**
	 * Both containers must be CategorizedItem instances or the cast fails; category positions 0
	 * and 2 give -2, so the first group sorts earlier.
	 */
	public int compareGroups(ContentContainer g1, ContentContainer g2) {
		int index1 = AppsView.categoryIndexOf(view, ((CategorizedItem) g1)
				.getCategoryId());
		int index2 = AppsView.categoryIndexOf(view, ((CategorizedItem) g2)
				.getCategoryId());

		return index1 - index2;
	}
}
