/*
 * Row holder for the gift box list: it adds name, size and delete views to the inherited fields
 * and keeps a reference to its adapter.
 */
package com.lenovo.anyshare;

import android.widget.ImageView;
import android.widget.TextView;

 class GiftBoxItemViewHolder extends ItemViewHolder
{
  TextView nameView;
  TextView sizeView;
  ImageView deleteButton;

  final GiftBoxAdapter adapter;

  GiftBoxItemViewHolder(GiftBoxAdapter adapter)
  {
	this.adapter = adapter;
  }
}
