/*
 * Contract for a list with a pinned header: it gives a header state per position and configures
 * the header view.
 */
package com.lenovo.anyshare;

import android.view.View;

public abstract interface PinnedHeaderAdapter
{
  public abstract void configurePinnedHeader(View paramView, int paramInt1, int paramInt2);
  
  public abstract int getPinnedHeaderState(int paramInt);
}
