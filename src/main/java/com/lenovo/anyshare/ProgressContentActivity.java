/*
 * Base activity for screens that show transfer progress in one fragment placed in the
 * progress_content container. The fragment is built lazily: the add and set methods create it on
 * first use, while the update, remove, loading and refresh calls only reach a fragment that
 * already exists. Subclasses receive item changes from the fragment through updateItem.
 */
package com.lenovo.anyshare;

import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public abstract class ProgressContentActivity extends TitleBarActivity {

	private ProgressFragment fragment;
	
	/**
	 * Kept on the activity so that initFragment can apply the current scroll-pending state to a
	 * fragment built after setLoading was called.
	 */
	private boolean loading = false;
	
	public abstract void updateItem(ProgressItem group);
	
	protected void updateProgress(int position) {
		if (fragment != null) {
			fragment.removeItemAnimated(position);
		}
	}
	
	protected void addItems(List items) {
		if (fragment == null) {
			initFragment();
		}
		fragment.updateItems(items);
	}
	
	protected void addItem(ProgressItem item) {
		if (fragment == null) {
			initFragment();
		}
		fragment.updateItem(item);
	}
	
	protected void setItems(List items) {
		if (fragment == null) {
			initFragment();
		}
		fragment.setItems(items);
	}
	
	/**
	 * Empties the list.
	 */
	protected void removeAllItems() {
		if (fragment != null) {
			fragment.setItems(new ArrayList());
		}
	}
	
	protected void setLoading(boolean loading) {
		this.loading = loading;
		if (fragment != null) {
			fragment.setScrollPending(loading);
		}
	}
	
	protected void refreshItem(ProgressItem item) {
		if (fragment != null) {
			fragment.reloadItemIcon(item);
		}
	}
	
	protected void initFragment() {
		fragment = new ProgressFragment();

    	fragment.setListener(new ProgressFragmentCallback(this));
    	fragment.setScrollPending(loading);
    	
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(ResourceUtils.getResourceId(this, "id", "progress_content"), fragment);
		transaction.commit();
		// The list is there at once, so the items it is given first are not dropped.
		getSupportFragmentManager().executePendingTransactions();
	}
}
