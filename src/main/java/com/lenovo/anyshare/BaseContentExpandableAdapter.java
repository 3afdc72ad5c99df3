/*
 * Base expandable adapter where data holds one ContentContainer per group and each container's
 * items are that group's children. One group click, one child click and one child long-click
 * listener are built per adapter and shared by every view. Each of them reads the adapter's
 * listener field when fired, so setListener also reaches views bound earlier. Subclasses build the
 * views; bindOperation wires a group's select-all control.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.lenovo.anyshare.content.base.PinnedExpandableListView;

import java.util.List;

public abstract class BaseContentExpandableAdapter extends
		BaseExpandableListAdapter implements PinnedHeaderScrollListener {

	protected Context context;
	protected List data;
	protected MediaProvider source;
	protected ItemEventListener listener;

	/**
	 * Shared by all group controls; attached in bindOperation.
	 */
	protected View.OnClickListener groupClickListener = new GroupClickListener(this);

	protected View.OnClickListener childClickListener = new ChildClickListener(this);

	protected View.OnLongClickListener childLongClickListener = new ChildLongClickListener(
			this);

	protected PinnedExpandableListView listView;

	public BaseContentExpandableAdapter(Context context, List data,
			PinnedExpandableListView listView) {
		this.data = data;
		this.context = context;
		this.listView = listView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	public MediaItem getChildItem(int groupPosition, int childPosition) {
		return ((ContentContainer) data.get(groupPosition))
				.getItem(childPosition);
	}

	/**
	 * Shows the select-all state, then tags the control with the holder and, keyed by the
	 * operation resource id, the group position, so the click handler can read both from the view.
	 * The keyed tag needs a resource id as key, which the id lookup supplies.
	 */
	protected void bindOperation(View view, boolean isCheckAll,
			GroupViewHolder holder, int groupPosition) {
		holder.setCheckVisible(isCheckAll);
		view.setTag(holder);
		view.setTag(ResourceUtils.getResourceId(context, "id", "operation"), groupPosition);
		view.setOnClickListener(groupClickListener);
	}

	/**
	 * Every child reports id 0, and hasStableIds returns false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupPosition < 0 ? 0
				: ((ContentContainer) data.get(groupPosition)).getItemCount();
	}

	public void setListener(ItemEventListener listener) {
		this.listener = listener;
	}

	public void setSource(MediaProvider source) {
		this.source = source;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	/**
	 * Replaces the group list without notifying the view.
	 */
	public void setData(List data) {
		this.data = data;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
