/*
 * Runnable that reports the item a row currently shows to the adapter's ProgressListener; the
 * adapter posts it when an operation button is clicked.
 */
package com.lenovo.anyshare;

class ListenerNotifier
  implements Runnable
{
  final ProgressAdapter adapter;
  final ProgressViewHolder holder;
  
  ListenerNotifier(ProgressAdapter paramProgressAdapter, ProgressViewHolder paramProgressViewHolder)
  {
    this.adapter = paramProgressAdapter;
    this.holder = paramProgressViewHolder;
  }
  
  @Override
  public void run()
  {
    this.adapter.listener.onItemUpdated(this.holder.item2);
  }
}
