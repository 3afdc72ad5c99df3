/*
 * Draws a strip of section labels along the right edge of a list, and a touch on the strip jumps
 * the list to a section. The sections come from the list adapter when it implements
 * SectionIndexer. A state machine drives visibility: 0 hidden, 1 fading in, 2 shown, 3 fading out.
 * SectionIndexOverlayHandler steps alpha on timed messages and calls setState. layout must run
 * before draw or touch handling, because it creates the bounds they read.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class FastScroller
{
  /**
   * Overlay opacity from 0 to 1, stepped by the handler during fades.
   */
  float alpha;
  /**
   * Rectangle of the index strip; it is null until layout runs.
   */
  private RectF bounds;
  private float density;
  private Handler handler;
  private float indexWidth;
  ListView listView;
  private float padding;
  private float scaledDensity;
  private String[] sections;
  private SectionIndexer sectionIndexer;
  /**
   * Section under the finger while touching, -1 otherwise; when set, draw shows its label large in
   * the middle of the view.
   */
  private int selectedIndex;
  /**
   * 0 hidden, 1 fading in, 2 shown, 3 fading out; changed only through setState.
   */
  int state;
  private boolean touching;
  private float textPadding;
  private int viewHeight;
  private int viewWidth;
  
  public FastScroller(Context paramContext, ListView paramListView)
  {
    this.state = 0;
    this.selectedIndex = -1;
    this.touching = false;
    this.listView = null;
    this.sectionIndexer = null;
    this.sections = null;
    this.handler = new SectionIndexOverlayHandler(this);
    this.density = paramContext.getResources().getDisplayMetrics().density;
    this.scaledDensity = paramContext.getResources().getDisplayMetrics().scaledDensity;
    this.listView = paramListView;
    setAdapter(this.listView.getAdapter());
    // The strip is 20 dp wide, so at density 2 it is 40 px.
    this.indexWidth = (20.0F * this.density);
    // Padding is 0 dp, so the strip meets the view's top and right edges.
    this.padding = (0.0F * this.density);
    this.textPadding = (5.0F * this.density);
  }
  
  // Maps a y coordinate to the index of the section drawn at that height.
  private int indexAt(float paramFloat)
  {
    // Returns 0 above the strip or when there are no sections, and the last index at or below its
    // bottom, so the result stays in range.
    if ((this.sections == null) || (this.sections.length == 0) || (paramFloat < this.bounds.top + this.padding)) {
      return 0;
    }
    if (paramFloat >= this.bounds.top + this.bounds.height() - this.padding) {
      return this.sections.length - 1;
    }
    // Example: strip top 0, height 390, padding 0 and 26 sections give 15 px slots, so y 100 maps
    // to (int)(100 / 15) = 6.
    return (int)((paramFloat - this.bounds.top - this.padding) / ((this.bounds.height() - 2.0F * this.padding) / this.sections.length));
  }
  
  void scheduleStep(long paramLong)
  {
    // Drops any pending step before queuing a new one, so at most one step is waiting.
    this.handler.removeMessages(0);
    this.handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + paramLong);
  }
  
  public void draw(Canvas paramCanvas)
  {
    // Nothing is drawn while hidden.
    if (this.state == 0) {
      return;
    }
    Paint localPaint = new Paint();
    localPaint.setColor(-16777216);
    localPaint.setAlpha((int)(0.0F * this.alpha));
    localPaint.setAntiAlias(true);
    paramCanvas.drawRoundRect(this.bounds, 5.0F * this.density, 5.0F * this.density, localPaint);
    // With no sections, only the background is painted.
    if ((this.sections == null) || (this.sections.length <= 0)) {
      return;
    }
    // While a section is touched, its label is drawn large inside a dark rounded square centered
    // in the view.
    if (this.selectedIndex >= 0)
    {
      Paint localPaint1 = new Paint();
      localPaint1.setColor(-16777216);
      localPaint1.setAlpha(96);
      localPaint1.setAntiAlias(true);
      localPaint1.setShadowLayer(3.0F, 0.0F, 0.0F, Color.argb(64, 0, 0, 0));
      Paint localPaint2 = new Paint();
      localPaint2.setColor(-1);
      localPaint2.setAntiAlias(true);
      localPaint2.setTextSize(50.0F * this.scaledDensity);
      float f2 = localPaint2.measureText(this.sections[this.selectedIndex]);
      // The square's side is the text height plus padding on both sides; at density 2 the padding
      // is 10 px, so a 60 px text height gives an 80 px side.
      float f3 = 2.0F * this.textPadding + localPaint2.descent() - localPaint2.ascent();
      RectF localRectF = new RectF((this.viewWidth - f3) / 2.0F, (this.viewHeight - f3) / 2.0F, (this.viewWidth - f3) / 2.0F + f3, (this.viewHeight - f3) / 2.0F + f3);
      paramCanvas.drawRoundRect(localRectF, 5.0F * this.density, 5.0F * this.density, localPaint1);
      paramCanvas.drawText(this.sections[this.selectedIndex], (f3 - f2) / 2.0F + localRectF.left - 1.0F, localRectF.top + this.textPadding - localPaint2.ascent() + 1.0F, localPaint2);
    }
    Paint localPaint3 = new Paint();
    localPaint3.setColor(-16777216);
    localPaint3.setAlpha((int)(192.0F * this.alpha));
    localPaint3.setAntiAlias(true);
    localPaint3.setTextSize(12.0F * this.scaledDensity);
    // Each section gets an equal slot of the strip height, the same split indexAt uses, and each
    // label is centered in its slot and across the strip width.
    float f5 = (this.bounds.height() - 2.0F * this.padding) / this.sections.length;
    float f6 = (f5 - (localPaint3.descent() - localPaint3.ascent())) / 2.0F;
    for (int i = 0; i < this.sections.length; i++)
    {
      float f7 = (this.indexWidth - localPaint3.measureText(this.sections[i])) / 2.0F;
      paramCanvas.drawText(this.sections[i], f7 + this.bounds.left, this.bounds.top + this.padding + f5 * i + f6 - localPaint3.ascent(), localPaint3);
    }
  }
  
  public void hide()
  {
    // Starts a fade-out only from the shown state; when hidden or fading in, it does nothing.
    if (this.state == 2) {
      setState(3);
    }
  }
  
  private boolean isInside(float paramFloat1, float paramFloat2)
  {
    // Only the left edge is checked horizontally, so any x right of the strip's left side counts,
    // as long as y is within the strip's height.
    return (paramFloat1 >= this.bounds.left) && (paramFloat2 >= this.bounds.top) && (paramFloat2 <= this.bounds.top + this.bounds.height());
  }
  
  public void layout(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.viewWidth = paramInt1;
    this.viewHeight = paramInt2;
    // Example: width 480 and height 800 at density 2 give left 440, right 480, top 0 and bottom
    // 780.
    this.bounds = new RectF(paramInt1 - this.padding - this.indexWidth, this.padding, paramInt1 - this.padding, paramInt2 - 10.0F * this.density);
  }
  
  public final void setAdapter(Adapter paramAdapter)
  {
    // A non-indexing adapter leaves the earlier sections and indexer in place; the cast fails
    // unless getSections returns a real String array.
    if ((paramAdapter instanceof SectionIndexer))
    {
      this.sectionIndexer = ((SectionIndexer)paramAdapter);
      this.sections = ((String[])this.sectionIndexer.getSections());
    }
  }
  
  void setState(int paramInt)
  {
    // Values outside 0 to 3 are ignored.
    if ((paramInt < 0) || (paramInt > 3)) {
      return;
    }
    this.state = paramInt;
    switch (this.state)
    {
    default: 
      Preconditions.fail("impossible");
      return;
    case 0: 
      this.handler.removeMessages(0);
      return;
    case 1: 
      // A fade-in starts from transparent and takes its first step at once.
      this.alpha = 0.0F;
      scheduleStep(0L);
      return;
    case 2: 
      // Cancels pending steps; when a touch sets this state, the overlay stays shown until the
      // finger lifts.
      this.handler.removeMessages(0);
      return;
    case 3: 
      // A fade-out holds full opacity for 3000 ms before its first step.
      this.alpha = 1.0F;
      scheduleStep(3000L);
      return;
    }
  }
  
  public void show()
  {
    // Starts a fade-in only from hidden; calls in other states are ignored.
    if (this.state == 0) {
      setState(1);
    }
  }
  
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // Actions 0, 1 and 2 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_MOVE.
    switch (paramMotionEvent.getAction())
    {
    case 0: 
      // A down counts only when the overlay is not hidden and the point is on the strip; it then
      // pins the overlay shown and scrolls the list to the first position of the touched section.
      if ((this.state != 0) && (isInside(paramMotionEvent.getX(), paramMotionEvent.getY())))
      {
        setState(2);
        this.touching = true;
        this.selectedIndex = indexAt(paramMotionEvent.getY());
        this.listView.setSelection(this.sectionIndexer.getPositionForSection(this.selectedIndex));
        return true;
      }
      break;
    case 1: 
      // Lifting the finger clears the selection, and a shown overlay begins its delayed fade-out.
      if (this.touching)
      {
        this.touching = false;
        this.selectedIndex = -1;
      }
      if (this.state == 2) {
        setState(3);
      }
      break;
    case 2: 
      if (this.touching)
      {
        // While touching, moves off the strip keep the last selection but are still consumed.
        if (isInside(paramMotionEvent.getX(), paramMotionEvent.getY()))
        {
          this.selectedIndex = indexAt(paramMotionEvent.getY());
          this.listView.setSelection(this.sectionIndexer.getPositionForSection(this.selectedIndex));
        }
        return true;
      }
      break;
    default: 
      break;
    }
    // Events not handled here return false so the list can process them.
    return false;
  }
}
