/*
 * Backs a list view with a LinkedList it shares with its creator: count, item and id come from it,
 * and each subclass builds rows in getView with the inflater.
 */
package com.calterio.voiceguide.korea.ui.official;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.LinkedList;

/**
 * An adapter over a list; subclasses make the views.
 */
public abstract class NewAbstractListAdapter<E> extends BaseAdapter {
	protected LinkedList<E> list;
	protected LayoutInflater inflater;

	public NewAbstractListAdapter(Context context, LinkedList<E> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null instead of an IndexOutOfBoundsException.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id shifts when items before it are added or
		// removed.
		return position;
	}
}
