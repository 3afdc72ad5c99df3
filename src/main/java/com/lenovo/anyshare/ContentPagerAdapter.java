/*
 * Pager adapter over a fixed list of views, where each page's key object is the view itself.
 * instantiateItem adds the view at that position to the container and returns the same view, so
 * isViewFromObject can compare by identity. destroyItem removes that view again. A null list gives
 * zero pages, and no state is saved or restored.
 */
package com.lenovo.anyshare;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public  class ContentPagerAdapter
  extends PagerAdapter
{
  private List views;
  
  public ContentPagerAdapter(List paramList)
  {
    this.views = paramList;
  }
  
  public void destroyItem(View paramView, int paramInt, Object paramObject)
  {
    ((ViewGroup)paramView).removeView((View)this.views.get(paramInt));
  }
  
  public void finishUpdate(View paramView) {}
  
  public int getCount()
  {
    if (this.views != null) {
      return this.views.size();
    }
    return 0;
  }
  
  public Object instantiateItem(View paramView, int paramInt)
  {
    ((ViewGroup)paramView).addView((View)this.views.get(paramInt), 0);
    return this.views.get(paramInt);
  }
  
  public boolean isViewFromObject(View paramView, Object paramObject)
  {
    return paramView == paramObject;
  }
  
  public void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader) {}
  
  public Parcelable saveState()
  {
    return null;
  }
  
  public void startUpdate(View paramView) {}
}
