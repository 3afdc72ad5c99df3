/*
 * Implements a history list row as one inflated layout holding two alternate views: a normal item
 * view and a footer view. `activeView` picks which one the `HistoryRow` methods delegate to.
 * `setState` switches to the normal view and `showSecondaryView` switches to the footer, each
 * hiding the other. `activeView` starts as null, so one of those two must be called before any
 * other delegated method.
 */
package com.lenovo.anyshare.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.anyshare.FooterItemView;
import com.lenovo.anyshare.HistoryItem;
import com.lenovo.anyshare.HistoryItemView;
import com.lenovo.anyshare.HistoryRow;
import com.lenovo.anyshare.ItemStateListener;
import com.lenovo.anyshare.ResourceUtils;

import java.util.Observable;

public class ItemView extends FrameLayout implements HistoryRow {
    private Context context;
    private LayoutInflater inflater;
    private HistoryItemView normalView;
    private FooterItemView secondaryView;
    private View rootView;
    private HistoryRow activeView;

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // `"layout_inflater"` is the value of `Context.LAYOUT_INFLATER_SERVICE`.
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        // With `attachToRoot` set to `true`, `inflate` returns the root, so `rootView` is this
        // `ItemView`. Both child views are then built from this same tree.
        this.rootView = this.inflater.inflate(ResourceUtils.getResourceId(context, "layout", "anyshare_history_item"), this, true);
        normalView = new HistoryItemView(context, this.rootView);
        secondaryView = new FooterItemView(context, this.rootView);
    }

    public void showSecondaryView() {
        activeView = secondaryView;
        // 0 is `View.VISIBLE` and 8 is `View.GONE`.
        secondaryView.setFooterVisibility(0);
        normalView.setItemVisibility(8);
    }

    @Override
    public float getLayoutHeight() {
        return activeView.getLayoutHeight();
    }

    @Override
    public int getPosition() {
        return activeView.getPosition();
    }

    @Override
    public View getRootView() {
        return this.rootView;
    }

    @Override
    public HistoryItem getShareItem() {
        return activeView.getShareItem();
    }

    @Override
    public float getSpliterHeight() {
        return activeView.getSpliterHeight();
    }

    @Override
    public void setPosition(int position) {
        activeView.setPosition(position);
    }

    @Override
    public void setShareItem(HistoryItem historyItem) {
        activeView.setShareItem(historyItem);
    }

    @Override
    public void setState(boolean resetChecked, boolean allSelected, ItemStateListener listener) {
        // Switching back first means a row reused after showing the footer becomes a normal item
        // again before its state is applied.
        activeView = normalView;
        normalView.setItemVisibility(0);
        secondaryView.setFooterVisibility(8);
        activeView.setState(resetChecked, allSelected, listener);
    }

    @Override
    public void update(Observable observable, Object data) {
        activeView.update(observable, data);
    }
}
