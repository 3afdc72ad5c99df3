/*
 * Callback that GiftAdapterListenerImpl calls with each item removed from a gift box.
 */
package com.lenovo.anyshare;

public abstract interface GiftBoxListener
{
  public abstract void onSelected(ContentObject paramContentItem);
}
