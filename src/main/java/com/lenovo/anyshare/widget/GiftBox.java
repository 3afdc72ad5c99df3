/*
 * Shows a box that has two states. The closed state is a button with the item count. The opened
 * state is a titled list over a mask background, and the box switches between the two with scale
 * and fade animations. Items are held by a GiftBoxAdapter built over the data list. addItem,
 * addItems, removeItem, setData and clear all edit that adapter, notify it, then call refreshCount
 * to update both buttons and start a GiftBoxTotalTask. The box turns visible when items arrive in
 * an empty adapter and invisible when it empties, as long as keepVisible is false. Static
 * accessors read and write private fields for any holder of a GiftBox; the animation listeners,
 * the adapter listener and the total task are each given this box.
 */
package com.lenovo.anyshare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.anyshare.CollapseAnimationListener;
import com.lenovo.anyshare.ContentContainer;
import com.lenovo.anyshare.ContentObject;
import com.lenovo.anyshare.ExclusiveGiftGroup;
import com.lenovo.anyshare.GiftAdapterListenerImpl;
import com.lenovo.anyshare.GiftBoxAdapter;
import com.lenovo.anyshare.GiftBoxAnimationListener;
import com.lenovo.anyshare.GiftBoxListener;
import com.lenovo.anyshare.GiftBoxTotalTask;
import com.lenovo.anyshare.ItemDeleteListener;
import com.lenovo.anyshare.MediaItem;
import com.lenovo.anyshare.MediaProvider;
import com.lenovo.anyshare.Preconditions;
import com.lenovo.anyshare.ResourceUtils;
import com.lenovo.anyshare.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class GiftBox extends FrameLayout implements OnClickListener {
    
    private Context context;
    private boolean expanded;
    private View closedLayout;
    private Button closedButton;
    private View openedLayout;
    private Button openedButton;
    private View maskBackground;
    private TextView title;
    private ListView list;
    private View content;
    /**
     * Handed to the GiftBoxAdapter constructor in init; getData asks the adapter for its items
     * instead of reading this field.
     */
    private List data = new ArrayList();
    private long timestamp;
    private boolean keepVisible;
    private GiftBoxListener giftBoxListener;
    private GiftBoxAdapter adapter;
    /**
     * Built in the field initializer with this box, before init runs; init installs it as the
     * adapter's delete listener.
     */
    private ItemDeleteListener adapterListener = new GiftAdapterListenerImpl(this);
    
    public GiftBox(Context context) {
        super(context);
        timestamp = 0L;
        keepVisible = false;
        init(context);
    }

    public GiftBox(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        timestamp = 0L;
        keepVisible = false;
        init(context);
    }

    public GiftBox(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
        timestamp = 0L;
        keepVisible = false;
        init(context);
    }

    /**
     * Returns the value it stored, so a caller can assign and use it in one expression.
     */
    public static long setTimestamp(GiftBox box, long value) {
        box.timestamp = value;
        return value;
    }

    public static GiftBoxAdapter getAdapter(GiftBox box) {
        return box.adapter;
    }

    public static boolean setExpanded(GiftBox box, boolean value) {
        box.expanded = value;
        return value;
    }

    public static Context getContext(GiftBox box) {
        return box.context;
    }

    public static long getTimestamp(GiftBox box) {
        return box.timestamp;
    }

    public static TextView getTitle(GiftBox box) {
        return box.title;
    }

    public static View getContent(GiftBox box) {
        return box.content;
    }

    public static View getClosedLayout(GiftBox box) {
        return box.closedLayout;
    }

    public static View getOpenedLayout(GiftBox box) {
        return box.openedLayout;
    }

    public static GiftBoxListener getGiftBoxListener(GiftBox box) {
        return box.giftBoxListener;
    }

    /**
     * Views are found by resource name through ResourceUtils. The opened layout is added after the
     * closed one, so FrameLayout draws it on top. The method ends in the closed state and
     * invisible, so a new box with no items is not shown.
     */
    private void init(Context ctx) {
        context = ctx;
        closedLayout = View.inflate(ctx, ResourceUtils.getResourceId(context, "layout", "anyshare_gift_box_closed"), null);
        openedLayout = View.inflate(ctx, ResourceUtils.getResourceId(context, "layout", "anyshare_gift_box_opened"), null);
        closedButton = (Button)closedLayout.findViewById(ResourceUtils.getResourceId(context, "id", "gift_box_closed"));
        openedButton = (Button)openedLayout.findViewById(ResourceUtils.getResourceId(context, "id", "gift_box_opened"));
        maskBackground = openedLayout.findViewById(ResourceUtils.getResourceId(context, "id", "gift_box_mask_bg"));
        content = openedLayout.findViewById(ResourceUtils.getResourceId(context, "id", "gift_content"));
        // onClick routes by view id, so each of these three views only reacts if it carries one of
        // the ids tested there.
        openedLayout.setOnClickListener(this);
        closedButton.setOnClickListener(this);
        openedButton.setOnClickListener(this);
        title = (TextView)openedLayout.findViewById(ResourceUtils.getResourceId(context, "id", "gift_title"));
        list = (ListView)openedLayout.findViewById(ResourceUtils.getResourceId(context, "id", "gift_list"));
        adapter = new GiftBoxAdapter(ctx, data);
        adapter.setDeleteListener(adapterListener);
        list.setAdapter(adapter);
        addView(closedLayout);
        addView(openedLayout);
        showClosed();
        hide();
    }
    
    // Removes the item; a group containing it is replaced by its remaining children.
    private void removeFromGroups(MediaItem item) {
        // Iterates a copy because the loop removes and adds adapter items, which can change the
        // list getData returns.
        List list1 = new ArrayList();
        list1.addAll(getData());
        for (ContentObject existing : (List<ContentObject>) list1) {
            if (existing.equals(item)) {
                adapter.removeItem(item);
                continue;
            }
            if (existing instanceof ContentContainer) {
                ContentContainer container = (ContentContainer) existing;
                // Example: removing B when group G holds A, B and C removes G and adds A and C
                // back as standalone items. Membership is tested with getChildren, but re-added
                // items come from getItems.
                if (container.getChildren().contains(item)) {
                    adapter.removeItem(container);
                    for (MediaItem child : container.getItems()) {
                        if (!child.equals(item)) {
                            adapter.addItem(child);
                        }
                    }
                }
            }
        }
    }    
    
    private void refreshCount() {
        // Both buttons show the same adapter count as plain text; the total is then computed by a
        // GiftBoxTotalTask run through TaskExecutor.
        closedButton.setText((new StringBuilder()).append("").append(adapter.getCount()).toString());
        openedButton.setText((new StringBuilder()).append("").append(adapter.getCount()).toString());
        TaskExecutor.execute(new GiftBoxTotalTask(this));
    }

    private void expand() {
        closedLayout.setVisibility(View.GONE);
        openedLayout.setVisibility(View.VISIBLE);
        expanded = true;
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        // The mask fades over 310 ms while the content scales over 300 ms.
        alphaAnimation.setDuration(310L);
        maskBackground.startAnimation(alphaAnimation);
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so the content grows from its left edge at
        // half its height.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,1,0.0F,1, 0.5F);
        scaleAnimation.setDuration(300L);
        scaleAnimation.setAnimationListener(new GiftBoxAnimationListener(this));
        content.startAnimation(scaleAnimation);
    }
    
    private void collapse() {
        // Only the flag and the animations change here; this method does not touch either layout's
        // visibility.
        expanded = false;
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(310L);
        maskBackground.startAnimation(alphaAnimation);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F,1,0.0F, 1, 0.5F);
        scaleAnimation.setDuration(300L);
        scaleAnimation.setAnimationListener(new CollapseAnimationListener(this));
        content.startAnimation(scaleAnimation);
    }

    public final void showClosed() {
        closedLayout.setVisibility(View.VISIBLE);
        openedLayout.setVisibility(View.GONE);
        expanded = false;
    }
    
    public void addItem(ContentObject item) {
        // Emptiness is checked before adding, so show runs only for the first item and also resets
        // the box to its closed state.
        if (adapter.isEmpty()) {
            show();
        }
        // Example: adding a plain group with children A and B first drops standalone A and B, so
        // they are not listed twice; an ExclusiveGiftGroup skips this step.
        if (item instanceof ContentContainer && !(item instanceof ExclusiveGiftGroup)) {
            List list1 = new ArrayList();
            list1.addAll(getData());
            for (ContentObject existing : (List<ContentObject>) list1) {
                if (existing instanceof MediaItem && ((ContentContainer)item).getChildren().contains(existing)) {
                    adapter.removeItem(existing);
                }
            }            
        }
        adapter.addItem(item);
        adapter.notifyDataSetChanged();
        refreshCount();
    }

    /**
     * Unlike addItem, no group de-duplication is done here.
     */
    public void addItems(List list1) {
        if (adapter.isEmpty()) {
            show();
        }
        // Adds from the last element to the first; the final order depends on where
        // adapter.addItem places each item.
        for (int i = list1.size() - 1; i >= 0; i--) {
            adapter.addItem((ContentObject)list1.get(i));
        }
        adapter.notifyDataSetChanged();
        refreshCount();
    }

    public void removeItem(ContentObject item) {
        if(item instanceof MediaItem) {
            removeFromGroups((MediaItem)item);
        } else if(item instanceof ContentContainer) {
            // An ExclusiveGiftGroup is removed as a whole. Any other container is removed, and
            // then each of its children is also removed from other groups holding it, through
            // removeFromGroups.
            if((ContentContainer)item instanceof ExclusiveGiftGroup) {
                adapter.removeItem(item);
            } else {
                adapter.removeItem(item);
                for (MediaItem child : ((ContentContainer)item).getItems()) {
                    removeFromGroups(child);
                }                
            }
            
        } else {
            Preconditions.fail("UI.GiftBoxNot support format!");
        }
        adapter.notifyDataSetChanged();
        // Hides the box once the last item is gone; refreshCount still runs afterwards so the
        // count shows zero.
        if(adapter.isEmpty()) {
            hide();
        }
        refreshCount();
    }
    
    public boolean isExpanded() {
        return expanded;
    }
    
    public void show() {
        // Always resets to the closed state, even when keepVisible leaves the visibility
        // unchanged.
        showClosed();
        if(!keepVisible) {
            setVisibility(View.VISIBLE);
        }
    }

    public final void hide() {
        if(!keepVisible) {
            setVisibility(View.INVISIBLE);
        }
    }

    public void clear() {
        adapter.clearItems();
        refreshCount();
        hide();
    }
    
    public int getCount() {
        return adapter.getCount();
    }
    
    public List getData() {
        return adapter.getItems();
    }


    @Override
    public void onClick(View view) {
        // Ids are resolved by name on each click; a view matching none of the three names is
        // ignored.
        if(view.getId() == ResourceUtils.getResourceId(context, "id", "gift_box_expanded_view")) {
            collapse();
        } else if(view.getId() == ResourceUtils.getResourceId(context, "id", "gift_box_closed")) {
            expand();
        } else if(view.getId() == ResourceUtils.getResourceId(context, "id", "gift_box_opened")) {
            collapse();
        }            
    }
    
    public void setData(List items) {
        // Shows only on a move from empty to non-empty, and hides afterwards if the new list left
        // the adapter empty; items must not be null because size() is called on it.
        if(adapter.isEmpty() && items.size() > 0) {
            show();
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        if(adapter.isEmpty()) {
            hide();
        }
        refreshCount();
    }
    
    public void setGiftBoxListener(GiftBoxListener l) {
        giftBoxListener = l;
    }
    
    public void setSource(MediaProvider provider) {
        adapter.setSource(provider);
    }    
}
