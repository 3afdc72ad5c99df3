/*
 * Timer handler behind FastScroller's fades. Each message reads the scroller's state, moves alpha
 * one step, redraws the list and queues the next step 10 ms later. A fade-in ends in state 2 and a
 * fade-out ends in state 0.
 */
package com.lenovo.anyshare;

import android.os.Handler;
import android.os.Message;

// Steps the fade-in and fade-out of the section index overlay.
class SectionIndexOverlayHandler
  extends Handler
{
  final FastScroller overlay;

  SectionIndexOverlayHandler(FastScroller paramFastScroller)
  {
    this.overlay = paramFastScroller;
  }
  
  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    switch (this.overlay.state)
    {
    default: 
      Preconditions.fail("impossible");
      return;
    case 0: 
      return;
    case 1: 
      FastScroller localFastScroller4 = this.overlay;
      // Each step closes 20% of the gap to 1: from 0, alpha goes 0.2, 0.36, 0.488 and passes 0.9
      // after eleven steps.
      localFastScroller4.alpha = ((float)(localFastScroller4.alpha + 0.2D * (1.0F - this.overlay.alpha)));
      if (this.overlay.alpha > 0.9D)
      {
        this.overlay.alpha = 1.0F;
        // setState(2) cancels pending steps, but the step queued below then moves the overlay to
        // state 3, so a finished fade-in leads to the 3000 ms hold and a fade-out.
        this.overlay.setState(2);
      }
      this.overlay.listView.invalidate();
      this.overlay.scheduleStep(10L);
      return;
    case 2: 
      this.overlay.setState(3);
      return;
    // State 3 falls through to the fade-out code after the switch, which drops alpha by 20% per
    // step and snaps to 0 below 0.1.
    case 3: 
    }
    FastScroller localFastScroller5 = this.overlay;
    localFastScroller5.alpha = ((float)(localFastScroller5.alpha - 0.2D * this.overlay.alpha));
    if (this.overlay.alpha < 0.1D)
    {
      this.overlay.alpha = 0.0F;
      this.overlay.setState(0);
    }
    this.overlay.listView.invalidate();
    this.overlay.scheduleStep(10L);
  }
}
