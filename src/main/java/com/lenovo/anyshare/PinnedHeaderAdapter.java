package com.lenovo.anyshare;

import android.view.View;

public abstract interface PinnedHeaderAdapter
{
  public abstract void configureView(View paramView, int paramInt1, int paramInt2);
  
  public abstract int getSectionForPosition(int paramInt);
}
