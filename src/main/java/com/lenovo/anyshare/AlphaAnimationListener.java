/*
 * Waits for the fade-out of one list row to finish, then schedules removal of that row's item from
 * the fragment's adapter.
 */
package com.lenovo.anyshare;

import android.view.animation.Animation;
import android.widget.ListView;

class AlphaAnimationListener
  implements Animation.AnimationListener
{
  final ProgressFragment fragment;
  final ListView listView;
  final int position;
  
  AlphaAnimationListener(ProgressFragment paramProgressFragment, ListView paramListView, int paramInt)
  {
    this.fragment = paramProgressFragment;
    this.listView = paramListView;
    this.position = paramInt;
  }
  
  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    Logger.d("UI.Progress.ProgressFragment", "Alpha Animation End!");
    // Removal is posted 10 ms later on the list view instead of being done inside the callback,
    // and RemoveItemTask checks the position again when it runs.
    this.listView.postDelayed(new RemoveItemTask(this), 10L);
  }
  
  @Override
  public void onAnimationRepeat(Animation paramAnimation) {}
  
  @Override
  public void onAnimationStart(Animation paramAnimation) {}
}
