/*
 * When the gift box's collapse animation ends, it shows the closed layout, hides the opened layout
 * and marks the box as not expanded.
 */
package com.lenovo.anyshare;

import android.view.animation.Animation;

import com.lenovo.anyshare.widget.GiftBox;

public class CollapseAnimationListener
  implements Animation.AnimationListener
{
  final GiftBox giftBox;

  public CollapseAnimationListener(GiftBox paramGiftBox)
  {
    this.giftBox = paramGiftBox;
  }
  
  public void onAnimationEnd(Animation paramAnimation)
  {
    // 0 is View.VISIBLE and 8 is View.GONE.
    GiftBox.getClosedLayout(giftBox).setVisibility(0);
    GiftBox.getOpenedLayout(giftBox).setVisibility(8);
    GiftBox.setExpanded(giftBox, false);
  }
  
  public void onAnimationRepeat(Animation paramAnimation) {}
  
  public void onAnimationStart(Animation paramAnimation) {}
}
