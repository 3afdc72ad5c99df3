/*
 * Base list adapter over a raw List whose entries are the rows and whose row ids equal their
 * positions; subclasses build the views.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseContentAdapter extends BaseAdapter {

	protected Context context;

	protected List data;

	protected MediaProvider source;
	protected LayoutInflater inflater;

	public BaseContentAdapter(Context context, List data) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(this.context);
	}

	public final void setSource(MediaProvider source) {
		this.source = source;
	}

	/**
	 * Swaps the list reference without notifying; notifyDataSetChanged is needed for the list view
	 * to redraw.
	 */
	public final void setData(List data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public final Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

}
