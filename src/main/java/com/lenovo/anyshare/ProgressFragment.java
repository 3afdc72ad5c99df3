/*
 * Fragment that shows the transfer progress list. onViewCreated creates the ProgressAdapter and
 * gives it the listener, and the other methods pass item lists and per-item refreshes on to the
 * adapter. Removal is animated by fading the row out and sliding the rows below it up; the item
 * itself is removed by AlphaAnimationListener and RemoveItemTask after the fade ends. The adapter
 * is null until the view exists, so setItems and removeItemAnimated require it, while updateItems
 * logs and drops the list instead.
 */
package com.lenovo.anyshare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import java.util.List;

public class ProgressFragment
  extends Fragment
{
  ProgressAdapter adapter;
  /**
   * Passed to the adapter only in onViewCreated, so it must be set before the view is created to
   * take effect.
   */
  private ProgressListener listener;
  /**
   * Set by callers so that the next updateItems call scrolls to the end of the list; it is then
   * cleared.
   */
  private boolean scrollPending = false;
  
  public void removeItemAnimated(int position)
  {
    int i = 0;
    Preconditions.checkNotNull(this.adapter);
    int count = this.adapter.getCount();
    Preconditions.checkRange(position, 0, count);
    if ((count >= 0) && (position >= 0) && (position < count))
    {
      ListView listView = (ListView)getView().findViewById(ResourceUtils.getResourceId(getActivity(), "id", "express_progress_listview"));
      AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
      fadeOut.setDuration(500L);
      AlphaAnimationListener removal = new AlphaAnimationListener(this, listView, position);
      fadeOut.setAnimationListener(removal);
      // Rows below slide up by the height of the first visible child, used as the row height, and
      // the slide lasts 30 ms longer than the fade.
      TranslateAnimation slideUp = new TranslateAnimation(0.0F, 0.0F, 0.0F, -(float)listView.getChildAt(0).getHeight());
      slideUp.setDuration(530L);
      // Stops any earlier removal animation still running on the visible rows.
      for (; i < listView.getChildCount(); i++) {
        listView.getChildAt(i).clearAnimation();
      }
      // Child indexes are counted from the first visible position; example: with first visible 3
      // and position 5, child 2 fades and children 3 onward slide.
      int first = listView.getFirstVisiblePosition();
      // fade out the removed row and slide the rows below it up
      View row = listView.getChildAt(position - first);
      if (row == null)
      {
        // The row is not on screen, so it is removed at once without animating.
        removal.onAnimationEnd(fadeOut);
        return;
      }
      row.startAnimation(fadeOut);
      for (int m = position + 1 - first; m < listView.getChildCount(); m++) {
        listView.getChildAt(m).startAnimation(slideUp);
      }
    }
  }
  
  public void updateItem(ProgressItem paramProgressItem)
  {
    this.adapter.updateItem(paramProgressItem);
  }
  
  public void setListener(ProgressListener paramProgressListener)
  {
    this.listener = paramProgressListener;
  }
  
  public void setItems(List paramList)
  {
    Preconditions.checkNotNull(this.adapter);
    this.adapter.setItems(paramList);
  }
  
  public void setScrollPending(boolean paramBoolean)
  {
    this.scrollPending = paramBoolean;
  }
  
  public void reloadItemIcon(ProgressItem paramProgressItem)
  {
    this.adapter.reloadItemIcon(paramProgressItem);
  }
  
  /**
   * Can be called before the view exists; in that case the list is dropped with a log line instead
   * of failing.
   */
  public void updateItems(List paramList)
  {
    if (this.adapter == null)
    {
      Logger.d("UI.Progress.ProgressFragment", "adapter is not ready");
    }
    else
    {
      setItems(paramList);
      if (this.scrollPending)
      {
        ((ListView)getView().findViewById(ResourceUtils.getResourceId(getActivity(), "id", "express_progress_listview"))).smoothScrollToPosition(this.adapter.getCount(), this.adapter.getCount());
        // Cleared so that only the first update after setScrollPending(true) scrolls.
        this.scrollPending = false;
      }
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    return paramLayoutInflater.inflate(ResourceUtils.getResourceId(getActivity(), "layout", "anyshare_progress_list"), paramViewGroup, false);
  }
  
  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    ListView localListView = (ListView)paramView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "express_progress_listview"));
    this.adapter = new ProgressAdapter(getActivity(), localListView);
    localListView.setAdapter(this.adapter);
    localListView.setFastScrollEnabled(true);
    this.adapter.setListener(this.listener);
  }
}
