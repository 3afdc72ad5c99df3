/*
 * HistoryRow for the list footer. It keeps the root view and its footer_view child, lets callers
 * change that child's visibility, and stores a position. It carries no item: getShareItem returns
 * null, both heights are 0, and update, setShareItem and setState do nothing.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.view.View;

import java.util.Observable;

public class FooterItemView implements HistoryRow {
    private View rootView = null;
    private View footerView = null;
    private int position;

    public FooterItemView(Context context, View root) {
        rootView = root;
        // The id is resolved by name at construction. If root lacks that child, footerView is null
        // and setFooterVisibility will throw.
        footerView = rootView.findViewById(ResourceUtils.getResourceId(context, "id", "footer_view"));
    }

    public void setFooterVisibility(int visibility) {
        footerView.setVisibility(visibility);
    }

    @Override
    public void update(Observable arg0, Object arg1) {
    }

    @Override
    public float getLayoutHeight() {
        
        return 0;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public HistoryItem getShareItem() {
        
        return null;
    }

    @Override
    public int getPosition() {
        
        return position;
    }

    @Override
    public float getSpliterHeight() {
        
        return 0;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setShareItem(HistoryItem item) {
    }

    @Override
    public void setState(boolean activity, boolean canShowInfo,
            ItemStateListener listener) {
    }

}
