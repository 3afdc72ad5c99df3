/*
 * Loads the app groups for an apps view and hands them to its adapter. execute obtains the filter
 * container, prepares and sorts each of its containers, sorts the groups by category and stores
 * them on the view. It can then put a group of zip items at the front. onError pushes the view's
 * item list into the adapter and updates the empty, progress and list views. force sends every
 * container through saveItem even when it is already loaded.
 */
package com.lenovo.anyshare;

import android.view.View;

import com.lenovo.anyshare.content.apps.AppsView;

import java.util.Collections;
import java.util.List;

public class AppsLoadTask extends AsyncCallback {

	final AppsView view;
	final boolean force;

	public AppsLoadTask(AppsView view, boolean force) {
		this.view = view;
		this.force = force;
	}

	@Override
	public void execute() {
		try {
			// With no filter yet, it is loaded from the view's params; an existing filter is
			// passed to saveItem only when force is set.
			if (AppsView.getFilter(view) == null) {
				AppsView.setFilter(view, AppsView.getParams(view).loadItem(ContentType.APP,
						"system"));
			} else if (force) {
				AppsView.getParams(view).saveItem(AppsView.getFilter(view));
			}

			for (ContentContainer c : (List<ContentContainer>) AppsView.getFilter(view).getContainers()) {
				if (!c.isLoaded() || force) {
					AppsView.getParams(view).saveItem(c);
				}
				// Items inside each container are sorted before the groups themselves are ordered
				// by category.
				Collections.sort(c.getItems(), ContentUtils.getItemComparator());
			}

			List<ContentContainer> groups = AppsView.getFilter(view).getContainers();
			Collections.sort(groups, AppsView.getGroupComparator(view));

			AppsView.setItems(view, groups);

			// The zip group is added only when the view asks for it and zip support is available;
			// returning early leaves the app groups in place.
			if (!AppsView.isShowZip(view)) {
				return;
			}

			if (!ZipUtils.isAvailable(view.getContext())) {
				return;
			}

			try {
				ContentContainer zipItems = ContentManager.getInstance()
						.peekSource()
						.loadItem(ContentType.APP, "zip/items");
				Collections.sort(zipItems.getItems(),
						AppsView.getReverseItemComparator(view));

				// Inserting at index 0 makes the zip group the first group shown; a storage
				// failure here only drops the zip group.
				AppsView.getItems(view).add(0, zipItems);
			} catch (StorageException e) {
			}

		} catch (StorageException e) {
			// On a storage failure the filter is cleared, so the next run loads it again, and the
			// item list is emptied.
			Logger.debug("UI", e.toString());
			AppsView.setFilter(view, null);
			AppsView.getItems(view).clear();
			return;
		}
	}

	@Override
	public void onError(Exception e) {
		// The adapter gets the view's current list; the info view shows only when the adapter is
		// empty, and the progress bar is hidden.
		AppsView.getAdapter(view).setData(AppsView.getItems(view));
		AppsView.getInfoView(view).setVisibility(AppsView.getAdapter(view).isEmpty() ? View.VISIBLE : View.GONE);

		AppsView.getProgressBar(view).setVisibility(View.GONE);
		AppsView.getAdapter(view).notifyDataSetChanged();
		AppsView.getListView(view).reset();
	}
}
