package com.lenovo.anyshare;

import android.widget.ImageView;
import android.widget.TextView;

 /**
  * Row views for the gift box, plus the adapter that owns the row.
  */
 class ItemViewHolder2 extends ItemViewHolder
{
  TextView nameView;
  TextView sizeView;
  ImageView deleteButton;

  final GiftBoxAdapter adapter;

  ItemViewHolder2(GiftBoxAdapter adapter)
  {
	this.adapter = adapter;
  }
}
