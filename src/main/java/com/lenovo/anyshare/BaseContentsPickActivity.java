package com.lenovo.anyshare;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.lenovo.anyshare.content.ContentPagers;
import com.lenovo.anyshare.widget.GiftBox;

import java.util.ArrayList;
import java.util.List;

/**
 * The pick screen: the content tabs, the basket of what is picked (GiftBox, which the helpers
 * call the adapter) and "send" in the title bar. A tap on an item checks it in its tab and the
 * item flies into the basket; removing it from the basket unchecks it in its tab.
 */
public abstract class BaseContentsPickActivity extends TitleBarActivity {

    ContentPagers pagers;

    GiftBox adapter;

    /** The layer the picked items fly across, from their row to the basket. */
    AbsoluteLayout listView;

    /** The tip that points at the basket the first time something is picked. */
    View fadeView;

    ItemActionListener itemListener = new ItemCheckCallback(this);

    public abstract void finishPick();

    public abstract void openDiscoverPage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layer is set up before the views are found and the tabs start loading.
        ContentManager.getInstance().init(getApplicationContext());
        // Resources are looked up by name at run time, so the host app must ship a layout, strings
        // and ids with these names.
        setContentView(ResourceUtils.getResourceId(this, "layout", "anyshare_activity_pick"));
        setTitleRes(ResourceUtils.getResourceId(this, "string", "anyshare_pick_title"));
        setRightButtonText(ResourceUtils.getResourceId(this, "string", "anyshare_pick_send"));
        // Send stays disabled until setEmptyState(true).
        setRightButtonEnabled(false);
        pagers = (ContentPagers) findViewById(ResourceUtils.getResourceId(this, "id", "pick_pagers"));
        adapter = (GiftBox) findViewById(ResourceUtils.getResourceId(this, "id", "gift_box"));
        listView = (AbsoluteLayout) findViewById(ResourceUtils.getResourceId(this, "id", "pick_layer"));
        fadeView = findViewById(ResourceUtils.getResourceId(this, "id", "send_area_tip"));
        fadeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip fades it out over 300 ms.
                fade(1.0F, 0.0F, new FadeOutAnimationListener(BaseContentsPickActivity.this));
            }
        });
        adapter.setGiftBoxListener(new ItemRemovedListener(this));
        // All six tabs, photos first.
        TaskExecutor.execute(new TabLoadCallback(this, null, 2));
    }

    public List getSelectedItems() {
        return pagers.getSelected();
    }

    /**
     * A send has started: the picked items leave the basket and their tabs.
     */
    public void refreshContent() {
        // A copy is walked, so changes to the basket's data during the updates do not disturb the
        // loop.
        for (ContentObject item : new ArrayList<ContentObject>(adapter.getData())) {
            pagers.updateItem(item);
        }
        // The basket is cleared only after every item has been updated in its tab, and then Send
        // is disabled.
        adapter.clear();
        setEmptyState(false);
    }

    /**
     * True once the basket holds something, which can then be sent.
     */
    void setEmptyState(boolean picked) {
        setRightButtonEnabled(picked);
    }

    void showSendAreaTip() {
        fade(0.0F, 1.0F, new FadeInAnimationListener(this));
    }

    private void fade(float from, float to, Animation.AnimationListener listener) {
        AlphaAnimation fade = new AlphaAnimation(from, to);
        fade.setDuration(300L);
        fade.setAnimationListener(listener);
        // The view is made visible first so a fade-in can show; the listener decides what happens
        // at the end.
        fadeView.setVisibility(View.VISIBLE);
        fadeView.startAnimation(fade);
    }

    /**
     * The item's icon flies from its row to the basket across the layer; at the end (or at once,
     * when it has no icon) the callback puts the item into the basket.
     */
    void animateRemove(final AbsoluteLayout layer, View view, final AnimationEndCallback callback, ContentObject item) {
        final ImageView image = new ImageView(this);
        // Both positions are relative to the layer, which is the space the image flies in.
        int[] from = locationIn(layer, view);
        int[] to = locationIn(layer, adapter);
        // The flying image takes the row's size and starts where the row sits on the layer.
        layer.addView(image, new AbsoluteLayout.LayoutParams(view.getWidth(), view.getHeight(), from[0], from[1]));
        // The same end task runs whether or not anything flies.
        final CallbackTask end = new ImageLoadFailureCallback(this, image, layer, callback);
        Drawable icon = item instanceof MediaItem ? ContentIcons.getItemIcon(this, (MediaItem) item)
                : ContentIcons.getGroupIcon(this, (ContentContainer) item);
        // With no icon, the item goes into the basket at once without a flight.
        if (icon == null) {
            TaskExecutor.execute(end);
            return;
        }
        image.setImageDrawable(icon);
        // The offsets are from row to basket. A row at (10, 300) and a basket at (10, 900) fly 0
        // across and 600 down in 400 ms.
        TranslateAnimation fly = new TranslateAnimation(0, to[0] - from[0], 0, to[1] - from[1]);
        fly.setDuration(400L);
        fly.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The end task goes through TaskExecutor instead of running inside the animation
                // callback.
                TaskExecutor.execute(end);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        image.startAnimation(fly);
    }

    private static int[] locationIn(View layer, View view) {
        int[] origin = new int[2];
        int[] at = new int[2];
        layer.getLocationInWindow(origin);
        view.getLocationInWindow(at);
        // A layer at (0, 80) in the window and a view at (20, 200) give (20, 120).
        return new int[] {at[0] - origin[0], at[1] - origin[1]};
    }

    @Override
    protected void onRightClick() {
        openDiscoverPage();
    }

    @Override
    protected void onReturnClick() {
        // The title bar's return button acts exactly like system back.
        onBackPressed();
    }

    /**
     * Back goes up a folder in the files tab first.
     */
    @Override
    public void onBackPressed() {
        // True means the tabs handled back, such as going up a folder; only otherwise does the
        // pick end.
        if (!pagers.onBackPressed()) {
            finishPick();
        }
    }
}
