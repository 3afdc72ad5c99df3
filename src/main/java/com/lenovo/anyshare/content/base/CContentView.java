/*
 * Abstract FrameLayout base that holds what every tab content view shares: the list view, the
 * listener told about item actions, the list of selected content objects and a guard against quick
 * repeated clicks. Subclasses supply loading, releasing, reloading, list setup and unchecking.
 */
package com.lenovo.anyshare.content.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.lenovo.anyshare.ContentContainer;
import com.lenovo.anyshare.ContentObject;
import com.lenovo.anyshare.ItemActionListener;
import com.lenovo.anyshare.Logger;
import com.lenovo.anyshare.MediaItem;
import com.lenovo.anyshare.MediaProvider;
import com.lenovo.anyshare.SelectionMode;

import java.util.ArrayList;
import java.util.List;

public abstract class CContentView extends FrameLayout {
	public ItemActionListener dataItemListener;
	protected AbsListView listView = null;
	private long lastClickTime = 0L;
	private View lastClickView = null;
	public static final SelectionMode selectMode = SelectionMode.SINGLE;
	/**
	 * Raw list holding MediaItems and ContentContainers; getSelected returns this same list
	 * object.
	 */
	protected List selectedItems = new ArrayList();

	public CContentView(Context paramContext) {
		super(paramContext);
	}

	public CContentView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public CContentView(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	/**
	 * Same flag clearing as uncheckAll in subclasses, but no rows are redrawn before the list is
	 * emptied.
	 */
	public final void clearSelection() {
		for (int i = 0; i < this.selectedItems.size(); i++) {
			ContentObject localObject = (ContentObject) this.selectedItems.get(i);
			if ((localObject instanceof MediaItem)) {
				((MediaItem) localObject).putBoolean("checked", false);
				continue;
			}
			ContentContainer localContentGroupItem = (ContentContainer) localObject;
			localContentGroupItem.putBoolean("checked", false);
			for (MediaItem localMediaItem : (List<MediaItem>) localContentGroupItem.getItems()) {
				localMediaItem.putBoolean("checked", false);
			}
		}
		this.selectedItems.clear();
	}

	public abstract void loadData(Context paramContext,
			MediaProvider paramAbsContentProvider);

	public abstract void release(Context paramContext);

	/**
	 * Reads the content again from the source and shows it.
	 */
	public abstract void reload();

	/**
	 * Rejects a click on the same view within 300 ms of the last accepted click, and a rejected
	 * click does not move the timestamp. For example, with clicks at 0, 200 and 400 ms, only the
	 * one at 200 is dropped, because 400 minus 0 is at least 300. A zero time means no click has
	 * been accepted yet.
	 */
	public final boolean isSkippedView(View paramView) {
		long l = System.currentTimeMillis();
		boolean bool;
		if ((paramView == this.lastClickView) && (this.lastClickTime > 0L)
				&& (l - this.lastClickTime < 300L)) {
			Logger.debug("UI",
					"User click too frequently (<300ms), ignore one click event.");
			bool = true;
		} else {
			this.lastClickTime = l;
			this.lastClickView = paramView;
			bool = false;
		}
		return bool;
	}

	protected abstract void setContentView(AbsListView paramAbsListView);

	public void setDataItemListener(ItemActionListener itemActionListener) {
		this.dataItemListener = itemActionListener;
	}

	public abstract void uncheckAll();

	public abstract void uncheckItem(ContentObject paramContentItem);

	/**
	 * Returns the live list, so any change made through it changes the view's selection.
	 */
	public final List getSelected() {
		return this.selectedItems;
	}
}
