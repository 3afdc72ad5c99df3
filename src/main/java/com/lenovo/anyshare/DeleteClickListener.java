/*
 * Click handler bound to one list row that forwards that row's item to the adapter's delete
 * listener. It does nothing when no listener is registered.
 */
package com.lenovo.anyshare;

import android.view.View;

class DeleteClickListener
  implements View.OnClickListener
{
	final GiftBoxAdapter adapter;
	final ContentObject item;

  DeleteClickListener(GiftBoxAdapter paramGiftBoxAdapter, ContentObject paramContentItem)
  {
    this.adapter = paramGiftBoxAdapter;
    this.item = paramContentItem;
  }

  public void onClick(View paramView)
  {
    if (this.adapter.deleteListener != null)
      this.adapter.deleteListener.onItemDelete(this.item);
  }
}
