/*
 * Task that computes a file item's size in execute. In onError it shows the stored size in the row
 * holder through the adapter.
 */
package com.lenovo.anyshare;

class SizeLoadTask extends AsyncCallback
{
	final GiftBoxAdapter adapter;
	final FileItem item;
	final GiftBoxItemViewHolder holder;
  /**
   * Stays 0 if execute fails before the assignment; in that case zero is shown.
   */
  long size = 0L;

  SizeLoadTask(GiftBoxAdapter paramGiftBoxAdapter, FileItem paramFileItem, GiftBoxItemViewHolder paramItemViewHolder)
  {
    this.adapter = paramGiftBoxAdapter;
    this.item = paramFileItem;
    this.holder = paramItemViewHolder;
  } 

  @Override
  public void execute()
  {
    this.size = this.item.getSize();
  }

  @Override
  public void onError(Exception paramException)
  {
    adapter.showSize(this.holder, this.size);
  }
}
