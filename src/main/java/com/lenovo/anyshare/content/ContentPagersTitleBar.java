package com.lenovo.anyshare.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.anyshare.PageSwitcher;
import com.lenovo.anyshare.TitleBarTabClickListener;

/**
 * The tab strip over the content pages: one title per page, the current one marked by its colour
 * and a bar under it that follows the pager as it is swiped.
 */
public class ContentPagersTitleBar extends LinearLayout {

    private static final int TITLE_COLOR = 0xFF333333;

    private static final int CURRENT_COLOR = 0xFF1E88E5;

    private final Paint indicator = new Paint();

    private PageSwitcher switcher;

    private int current;

    private float scrollPosition;

    public ContentPagersTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicator.setColor(CURRENT_COLOR);
    }

    public static PageSwitcher getSwitcher(ContentPagersTitleBar bar) {
        return bar.switcher;
    }

    public void setOnTitleClickListener(PageSwitcher switcher) {
        this.switcher = switcher;
    }

    public void addTitle(int titleId) {
        TextView title = new TextView(getContext());
        title.setText(titleId);
        title.setGravity(Gravity.CENTER);
        // The listener gets this title's index, which is the child count before it is added.
        title.setOnClickListener(new TitleBarTabClickListener(this, getChildCount()));
        // Width 0 with weight 1 gives every title an equal share, which dispatchDraw relies on to
        // place the bar.
        addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Recolours every title, the new one included.
        setCurrentItem(current);
    }

    public void setCurrentItem(int index) {
        current = index;
        // The bar jumps to the title, dropping any swipe offset.
        scrollPosition = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? CURRENT_COLOR : TITLE_COLOR);
        }
        invalidate();
    }

    /**
     * The pager shows page position and offset (0 to 1) of the next one.
     */
    public void setScrollOffset(int position, float offset) {
        // For example, position 1 with offset 0.25 puts the bar a quarter of the way from title 1
        // to title 2; current is not changed.
        scrollPosition = position + offset;
        invalidate();
    }

    /**
     * Once the pager settles, the bar stands under the current title again.
     */
    public void setState(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // current changes only through setCurrentItem; scrolling alone leaves it as it is.
            setCurrentItem(current);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the bar lies over them.
        super.dispatchDraw(canvas);
        if (getChildCount() > 0) {
            // With 4 titles on 400 px each is 100 px wide, and scrollPosition 1.25 draws the bar
            // from 125 to 225.
            float width = (float) getWidth() / getChildCount();
            // 3 dp tall, e.g. 9 px at density 3, along the bottom edge.
            float height = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(scrollPosition * width, getHeight() - height, (scrollPosition + 1) * width, getHeight(), indicator);
        }
    }
}
