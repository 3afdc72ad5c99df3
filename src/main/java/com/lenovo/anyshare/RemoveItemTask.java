/*
 * Runs after a row's fade-out and removes that position from the fragment's adapter, but only if
 * the position still lies within the current item count.
 */
package com.lenovo.anyshare;

class RemoveItemTask
  implements Runnable
{
  final AlphaAnimationListener listener;
  
  RemoveItemTask(AlphaAnimationListener paramAlphaAnimationListener)
  {
    this.listener = paramAlphaAnimationListener;
  }
  
  @Override
  public void run()
  {
    // The list may have been replaced or shortened after the animation started.
    if ((this.listener.fragment.adapter.getCount() > 0) && (this.listener.position < this.listener.fragment.adapter.getCount())) {
      this.listener.fragment.adapter.removeItem(this.listener.position);
    }
  }
}
