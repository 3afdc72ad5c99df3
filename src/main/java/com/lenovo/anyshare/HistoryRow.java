/*
 * Contract for a history list view holder. It observes its HistoryItem, records its list position,
 * and reports the layout and splitter heights DeleteItemTask uses to slide rows after a delete.
 */
package com.lenovo.anyshare;

import android.view.View;

import java.util.Observer;

public abstract interface HistoryRow extends Observer {

    public int getPosition();

    public void setPosition(int position);

    public View getRootView();

    public HistoryItem getShareItem();

    public void setShareItem(HistoryItem item);

    public float getSpliterHeight();

    public float getLayoutHeight();

    public void setState(boolean infoArea, boolean animate, ItemStateListener listener);

}
