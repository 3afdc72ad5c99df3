/*
 * Task for the gift box header. execute computes the adapter's total size and stores it on the box
 * with setTimestamp. onError writes the item count and the formatted stored size into the box
 * title.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.widget.GiftBox;

public class GiftBoxTotalTask extends AsyncCallback
{
	final  GiftBox box;

  public GiftBoxTotalTask(GiftBox paramGiftBox)
  {
    this.box = paramGiftBox;
  }

  @Override
  public void execute()
  {
    GiftBox.setTimestamp(this.box, GiftBox.getAdapter(this.box).getTotalSize());
  }

  @Override
  public void onError(Exception paramException)
  {
    GiftBox.getTitle(this.box).setText(GiftBox.getContext(this.box).getString(ResourceUtils.getResourceId(GiftBox.getContext(this.box), "string", "anyshare_share_items_info_count_size"), Integer.valueOf(GiftBox.getAdapter(this.box).getCount()), SizeFormatter.format(GiftBox.getTimestamp(this.box))));
  }
}
