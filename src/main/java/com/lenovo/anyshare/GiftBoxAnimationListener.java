/*
 * Animation listener that makes the gift box's content view visible once the animation ends. Start
 * and repeat events are ignored.
 */
package com.lenovo.anyshare;

import android.view.View;
import android.view.animation.Animation;

import com.lenovo.anyshare.widget.GiftBox;

public class GiftBoxAnimationListener implements Animation.AnimationListener
{
	final  GiftBox box;

  public GiftBoxAnimationListener(GiftBox paramGiftBox)
  {
    this.box = paramGiftBox;
  }

  public void onAnimationEnd(Animation paramAnimation)
  {
    GiftBox.getContent(this.box).setVisibility(View.VISIBLE);
  }

  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  public void onAnimationStart(Animation paramAnimation)
  {
  }
}
