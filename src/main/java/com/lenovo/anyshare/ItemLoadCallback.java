/*
 * Task callback bound to one list row; when it reports an error, it still refreshes that row's
 * progress display and entity-type label through the adapter.
 */
package com.lenovo.anyshare;

class ItemLoadCallback
  extends CallbackTask
{
  final ProgressAdapter adapter;
  final ProgressViewHolder holder;
  
  ItemLoadCallback(ProgressAdapter paramProgressAdapter, ProgressViewHolder paramProgressViewHolder)
  {
    this.adapter = paramProgressAdapter;
    this.holder = paramProgressViewHolder;
  }
  
  @Override
  public void onError(Exception paramException)
  {
    this.adapter.updateProgress(this.holder);
    this.adapter.updateEntityType(this.holder);
  }
}
