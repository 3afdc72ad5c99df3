/*
 * ExpandableListView that draws a header view pinned over its rows for the group at the top. Both
 * scrolling and layout pass the first visible packed position to updateHeader. updateHeader asks
 * getHeaderState whether to hide the header, pin it at the top, or push it up and fade it. The
 * adapter must also implement PinnedHeaderScrollListener, which binds the header's content.
 * Clicking a group collapses or expands all groups together, and the needsRefresh and needsLayout
 * flags force a rebind or relayout on the next update.
 */
package com.lenovo.anyshare.content.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.lenovo.anyshare.PinnedHeaderScrollListener;
import com.lenovo.anyshare.PinnedListClickListener;

public class PinnedExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener
{
  private int headerHeight;
  private View headerView;
  private boolean headerVisible;
  private int headerWidth;
  private boolean headerTouched = false;
  private float downX;
  private float downY;
  /**
   * A value of -1 means no state has been applied yet, so the first onLayout always lays the
   * header out.
   */
  private int lastHeaderState = -1;
  /**
   * A value of -1 matches no group, so the next update always rebinds the header.
   */
  private int lastGroup = -1;
  private boolean needsLayout = false;
  private boolean needsRefresh = false;
  private PinnedHeaderScrollListener pinnedAdapter;
  private int orientation;  

  public PinnedExpandableListView(Context paramContext)
  {
    super(paramContext);
    registerListeners();
    readOrientation(paramContext);
  }

  public PinnedExpandableListView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    registerListeners();
    readOrientation(paramContext);
  }

  public PinnedExpandableListView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    registerListeners();
    readOrientation(paramContext);
  }

  private void readOrientation(Context paramContext)
  {
    this.orientation = paramContext.getResources().getConfiguration().orientation;
  }

  public static void onHeaderClick(PinnedExpandableListView pinnedExpandableListView)
  {
    pinnedExpandableListView.expandOrCollapseFirstGroup();
  }

  /**
   * Does nothing unless there is a header view, an adapter and at least one group. The header is
   * rebound only when the top group changes or a refresh was requested, and it is laid out again
   * only when its position changed or a layout was requested.
   */
  private void updateHeader(int paramInt1, int paramInt2)
  {
	 if(this.headerView != null)
	  {
	      if (this.pinnedAdapter != null)
	      {
	    	  if(((ExpandableListAdapter) this.pinnedAdapter).getGroupCount() != 0)
	    	  {
	    	      int state = this.getHeaderState(paramInt1, paramInt2);
	    	      switch(state)
	    	      {
	    	      case 0 :
	    	    	  this.headerVisible = false;
	    	    	  break;
	    	      case 1:
	    	    	  int setGASlbackbgcolorandpadding = 255;
	    	    	  if ((this.lastGroup != paramInt1) || (this.needsRefresh))
	    	    	  {
                       this.pinnedAdapter.onScrollChanged(this.headerView, paramInt1, paramInt2, setGASlbackbgcolorandpadding);
                       this.lastGroup = paramInt1;
                       this.needsRefresh = false;
	    	    	  }
	    	    	  int headerViewTop = this.headerView.getTop();
	    	    	  if((0 != headerViewTop) || (this.needsLayout))
	    	    	  {
	    	    		  this.headerView.layout(0, 0,this.headerWidth, this.headerHeight);
	    	    		  this.needsLayout = false;
	    	    	  }
	    	    	  this.headerVisible = true;
	    	    	  break ;
	    	      case 2:
	    	    	  // the last child of the group is on top: push the header up and fade it out
	    	    	  int viewHeight = this.getChildAt(0).getBottom();
	    	    	  
	    	    	  int height = this.headerView.getHeight();
	    	    	  int setPaddingmargintopandead = 0;
	    	    	  int setGASlbackbgalpha = 255;
	    	    	  if(viewHeight < height)
	    	    	  {
	    	    		  // With the first row's bottom at 30 and a header 50 tall, the offset is
	    	    		  // -20 and the alpha is 255*30/50, which is 153; a bottom at or below the
	    	    		  // header height keeps offset 0 and alpha 255.
	    	    		  setPaddingmargintopandead = viewHeight - height;
	    	    		  setGASlbackbgalpha = (255 * (setPaddingmargintopandead + height) / height);
	    	    	  }
	    	    	  
	    	    	  
	    	    	  if((lastGroup != paramInt1) || (this.needsRefresh))
	    	    	  {
	    	    		  this.pinnedAdapter.onScrollChanged(this.headerView, paramInt1, paramInt2, setGASlbackbgalpha);
	    	    		  this.lastGroup = paramInt1;
	    	    		  this.needsRefresh = false;
		    	      }
	    	    	  
	    	    	  int viewTop = this.headerView.getTop();
	    	    	  if((viewTop != setPaddingmargintopandead) || (this.needsLayout))
	    	    	  {
	    	    		  this.headerView.layout(0, setPaddingmargintopandead, this.headerWidth, headerHeight+setPaddingmargintopandead);
	    	    		  this.needsLayout = false;
	    	    	  }
	    	    	  this.headerVisible = true;
	    	    	  break;
	    	      }
	    	  }
	      }
	  }
	 return;
 }
 private void expandOrCollapseFirstGroup()
 {
    // Uses the group at the top of the list. Because all groups are toggled together, that group's
    // state decides the direction, and selecting it keeps it in view.
    int groupPos = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
    if (isGroupExpanded(groupPos)) 
    { 
       collapseAll(); 
    } 
    else 
    { 
       expandAll(); 
    } 
    setSelectedGroup(groupPos); 
    requestRefresh();
 }
 private void registerListeners()
  {
	this.setOnScrollListener(this);
	this.setOnGroupClickListener(this);
  }

  /**
   * State 2 means the position is the group's last child; for example, child 3 of a group with 4
   * children. State 0 means a collapsed group's own row. State 1 covers everything else. A group
   * with no children has a count minus one of -1, so its own row gives 2 even when it is
   * collapsed.
   */
  public int getHeaderState(int paramInt1, int paramInt2)
  {
    int i = 1;
    if (paramInt2 == ((ExpandableListAdapter) this.pinnedAdapter).getChildrenCount(paramInt1) - 1) {
      i = 2;
    } else if (paramInt2 == -1 && !this.isGroupExpanded(paramInt1)) {
      i = 0;
    } else  {
      i = 1;
    }
    return i;
  }

  /**
   * After the groups changed: the header is worked out and bound afresh on the next layout.
   */
  public void reset()
  {
    this.lastHeaderState = -1;
    this.lastGroup = -1;
    requestRefresh();
    requestLayout();
  }

  /**
   * Only sets the flag; the rebind happens on the next updateHeader that reaches state 1 or 2.
   */
  public void requestRefresh()
  {
    this.needsRefresh = true;
  }
  
  /**
   * Iterates over every group the adapter reports.
   */
  public void collapseAll()
  {
	        int newPos;  
	          int count = getExpandableListAdapter().getGroupCount(); 
	          for (newPos = 0; newPos < count; newPos++) { 
	             collapseGroup(newPos); 
	          } 
  }
  
  public void expandAll()
  {
             int newPos;  
              int count = getExpandableListAdapter().getGroupCount(); 
              for (newPos = 0; newPos < count; newPos++) { 
                   expandGroup(newPos); 
              } 
  }

  @Override
  protected void dispatchDraw(Canvas canvas)
  {
	  // The header is drawn after the rows, so it appears on top of them.
	  super.dispatchDraw(canvas);
	  if (this.headerVisible)
      {
		  drawChild(canvas, this.headerView, getDrawingTime());
	  }
   }

  @Override
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    boolean xf = true; 
    if (this.headerVisible)
    {
      switch(paramMotionEvent.getAction())
      {
         case MotionEvent.ACTION_DOWN:
         this.downX = paramMotionEvent.getX();
         this.downY = paramMotionEvent.getY();

          // A touch counts as on the header when it starts within the header's measured width and
          // height from the list's top-left corner.
          if (this.downX <= headerWidth && this.downY <= headerHeight)
          {
             this.headerTouched = true;
          } 
          break ;
         case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The end of a touch on the header is passed to the header and consumed, and a layout
            // pass is requested so the header is placed again.
            if (this.headerTouched)
            {
        	this.headerView.dispatchTouchEvent(paramMotionEvent);
        	 this.headerTouched = false;
        	this.requestLayout();
        	 return xf;
            }
            break;
         default:
            break;
       }
      // Once a touch starts on the header, every later event goes to the header and is consumed
      // instead of reaching the list.
      if (this.headerTouched)
      {
      	this.headerView.dispatchTouchEvent(paramMotionEvent);
      	 return xf;
      }
    }
    xf = super.dispatchTouchEvent(paramMotionEvent);
   return  xf;
  }

  public View getHeaderView()
  {
    return this.headerView;
  }

  @Override
  protected void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    // A change of orientation makes the next header update lay the header out again.
    if (this.orientation != paramConfiguration.orientation)
      this.needsLayout = true;
    this.orientation = paramConfiguration.orientation;
  }
  
  /**
   * Returning true marks the click as handled, so the list does not also expand or collapse only
   * this group.
   */
  @Override
  public boolean onGroupClick(ExpandableListView parent,View v,int groupPosition,long id)
  {
	   if(this.isGroupExpanded(groupPosition))
	   {
		   collapseAll();
	   }
	   else
	   {
		   expandAll();
	   }
	  setSelectedGroup(groupPosition);
     requestRefresh();
	  return true;
  }

  @Override
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
     super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
     long expListPos = this.getExpandableListPosition(this.getFirstVisiblePosition());
     int groupPos = ExpandableListView.getPackedPositionGroup(expListPos);
     int childPos = ExpandableListView.getPackedPositionChild(expListPos);
     // After the header update, the header is laid out at the top again whenever its state differs
     // from the one seen at the previous layout.
     updateHeader(groupPos, childPos);
      if ((this.headerView != null) && (this.pinnedAdapter != null) && (groupPos >= 0))
     {
         int state = this.getHeaderState(groupPos, childPos);
         if (state != this.lastHeaderState)
         {
             this.lastHeaderState = state;
             this.headerView.layout(0, 0, this.headerWidth, this.headerHeight);
         }
     }
   }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
    if (this.headerView != null)
    {
      // The header is measured with the list's own measure specs, and its width and height are
      // stored for layout and touch checks.
      this.measureChild(this.headerView, paramInt1, paramInt2);
      this.headerWidth = this.headerView.getMeasuredWidth();
      this.headerHeight = this.headerView.getMeasuredHeight();
    }
  }

  @Override
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    // The first visible item index is turned into a packed group and child position before the
    // header is updated.
    long pos = this.getExpandableListPosition(paramInt1);
    this.updateHeader(
      ExpandableListView.getPackedPositionGroup(pos),
      ExpandableListView.getPackedPositionChild(pos)
    );
   }

  @Override
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
  }

  @Override
  public void setAdapter(ExpandableListAdapter paramExpandableListAdapter)
  {
    super.setAdapter(paramExpandableListAdapter);
    // An adapter that does not implement PinnedHeaderScrollListener throws ClassCastException
    // here.
    this.pinnedAdapter = ((PinnedHeaderScrollListener)paramExpandableListAdapter);
  }

  public void setHeaderView(View paramView)
  {
    this.headerView = paramView;
    // The header fills the list's width and wraps its content's height; fading edges are turned
    // off, and a layout pass is requested so the header gets measured.
    paramView.setLayoutParams(
      new AbsListView.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      )
    );
    this.setFadingEdgeLength(0);
    this.requestLayout();
    this.headerView.setOnClickListener(new PinnedListClickListener(this));
  }
  
}
