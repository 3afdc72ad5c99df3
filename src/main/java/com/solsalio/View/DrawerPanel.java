/*
 * Builds a slide-out drawer of advertisers anchored to the top or bottom of a container. The
 * constructor sizes the list by orientation, maps the type to an anchor mode and layout, then
 * starts an AdDataLoader with this panel as listener. On a non-zero status, dataReceived caps the
 * item count and buildPanel assembles a CurtainLayout that holds a handle button and the inflated
 * list. That layout sits inside a full-size wrapper with an optional dim overlay. The
 * CurtainListener callbacks swap the interpolator after each motion and report exposure of the
 * shown items.
 */
package com.solsalio.View;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solsalio.Controller.AdDataLoader;
import com.solsalio.Controller.AdReportTask;
import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Public.DimenUtil;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.resource.DrawableIds;
import com.solsalio.View.resource.IdResources;
import com.solsalio.View.resource.LayoutIds;
import com.solsalio.animation.BounceInterpolator;
import com.solsalio.animation.EaseType;
import com.solsalio.animation.ElasticInterpolator;

/**
 * DrawerPanel - this panel can change its mode by config, you can activate it
 * by initializing it.
 * 
 */
public class DrawerPanel implements ExchangeDataRequestListener, CurtainListener {
    AdListAdapter adapter;
	ListView listView;
    public View listContainer;
    /**
     * Only 4 (bottom) and 5 (top) set a mode and layout; the value is also handed to the list
     * controller and the exposure report.
     */
    public int type;
    public int layoutResId;
    public View toggleButton;
    public CurtainLayout drawer;
    Context context;
    public int mode;
    public ViewGroup container;
    public int itemCount;

    public DrawerPanel(Context context, ViewGroup container, int type) {
        this.context = context;
        this.container = container;
        this.type = type;
        if (DimenUtil.isPortrait(this.context))
            this.itemCount = ExchangeConstants.DRAWER_LIST_COUNT_VERTICAL;
        else
            this.itemCount = ExchangeConstants.DRAWER_LIST_COUNT_HORIZEN;
        // Runs before the loader starts because dataReceived hands mode and layoutResId to
        // buildPanel.
        loadModeConfig();

        new AdDataLoader(this.context, this).start();
    }

    public RelativeLayout createOverlay(ViewGroup container) {
        RelativeLayout overlay = new RelativeLayout(context);

        overlay.setId(100);
        overlay.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        overlay.setLayoutParams(params);
        // Alpha 200 of 255 makes a black dim layer about 78% opaque; it starts GONE.
        overlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
        container.addView(overlay);

        return overlay;
    }

    /**
     * Decide the panel mode and layout from the panel type.
     */
    public void loadModeConfig() {
        switch (this.type) {
        case 4:
            this.mode = 1;
            this.layoutResId = LayoutIds.drawerBottom();
            break;
        case 5:
            this.mode = 0;
            this.layoutResId = LayoutIds.drawerTop();
            break;
        // Any other type leaves mode at its default 0, a top drawer, and layoutResId at 0.
        default:
            break;
        }
    }

    void buildPanel(ViewGroup container, int layoutId, int mode) {
        int gravity = RelativeLayout.ALIGN_PARENT_TOP;

        // Mode 0 pins the drawer and list to the top of their parent; any other mode pins them to
        // the bottom.
        if (mode == 0) {
            gravity = RelativeLayout.ALIGN_PARENT_TOP;
        } else {
            gravity = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }

        drawer = new CurtainLayout(context, mode, false);
        // Id 0 is what onPanelShown and onPanelHidden test to choose interpolators for this
        // drawer.
        drawer.setId(0);
        RelativeLayout.LayoutParams drawerLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        drawerLp.addRule(gravity);
        drawer.setCurtainListener(this);
        // Matches what onPanelHidden sets for id 0, as the list content starts GONE.
        drawer.setInterpolator(new ElasticInterpolator(EaseType.OUT, 1.0F, 1.0F));
        Button button = new Button(context);
        button.setBackgroundDrawable(context.getResources().getDrawable(mode == 0
                ? DrawableIds.handleTop()
                : DrawableIds.handleBottom()));
        RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dipToPx(ExchangeConstants.TAG_HEIGHT, context));
        drawer.handle = button;
        toggleButton = button;
        listContainer = View.inflate(context, layoutId, null);

        listView = (ListView) listContainer
                .findViewById(IdResources.list());
        new AdListController(listView, context,
                LayoutIds.listItem(), false, itemCount, type);
        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                computeItemHeight());
        contentLp.addRule(gravity);
        listContainer.setVisibility(View.GONE);
        drawer.content = listContainer;
        // Child order follows the anchor: for a top drawer the list is added before the handle,
        // for a bottom drawer after it.
        if (mode == 0) {
            drawer.addView(listContainer, contentLp);
            drawer.addView(button, buttonLp);
        } else {
            drawer.addView(button, buttonLp);
            drawer.addView(listContainer, contentLp);
        }
        // Called only once handle, content and both children are in place.
        drawer.updateState();
        
        RelativeLayout overlay_container = new RelativeLayout(context);
        overlay_container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // Color.alpha(0) returns 0, the fully transparent color, so the wrapper itself draws
        // nothing.
        overlay_container.setBackgroundColor(Color.alpha(0));
        container.addView(overlay_container);
        // The dim overlay exists only when the blur switch is on; otherwise the drawer's hintView
        // field is not set here.
        if (ExchangeConstants.blur_switcher) {
            RelativeLayout overlay = createOverlay(overlay_container);
            this.drawer.hintView = overlay;
        }
        // Added after the overlay, so the drawer draws above the dim layer.
        overlay_container.addView(this.drawer, drawerLp);

        Button close = (Button) listContainer
                .findViewById(IdResources.closeButton());
        // The list's close button toggles the drawer; its more button opens the list activity.
        close.setOnClickListener(new DrawerToggleListener(this));
        Button check = (Button) listContainer
                .findViewById(IdResources.moreButton());
        check.setOnClickListener(new ListCurtainClickListener(this));
    }

    @Override
    public void onPanelHidden(CurtainLayout curtainLayout) {
        // After hiding, the next motion is opening, which gets the elastic interpolator for id 0;
        // onPanelShown makes the mirrored choice.
        if (curtainLayout.getId() == 0)
            curtainLayout.setInterpolator(new ElasticInterpolator(EaseType.OUT, 1.0F, 1.0F));
        else
            curtainLayout.setInterpolator(new BounceInterpolator(EaseType.OUT));

        curtainLayout.handle.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPanelShown(CurtainLayout curtainLayout, View target) {
        if (curtainLayout.getId() == 0)
            curtainLayout.setInterpolator(new BounceInterpolator(EaseType.OUT));
        else
            curtainLayout.setInterpolator(new ElasticInterpolator(EaseType.OUT, 1.0F, 1.0F));

        curtainLayout.handle.setVisibility(View.VISIBLE);
        curtainLayout.showHint();

        // subList(0, itemCount) is in range because dataReceived capped itemCount at the list
        // size.
        AdReportTask task = new AdReportTask(
                0,
                context,
                ExchangeDataService.mAdvertisers.subList(0, itemCount),
                type,
                2,
                0);
        task.start();
    }

    int computeItemHeight() {
        // 52 dp per row plus 50 dp, e.g. 4 rows give 258 dp before conversion to pixels.
        int height = 52 * itemCount + 50;
        return DimenUtil.dipToPx(height, context);
    }

    @Override
    public void dataReceived(int dataStatus) {
        // Status 0 means the request failed: the panel is never built and nothing is shown.
        if (dataStatus == 0) {
            Log.i(ExchangeConstants.LOG_TAG, "failed to get request data");
            return;
        }
        int sourceSize = ExchangeDataService.mAdvertisers.size();

        // e.g. 6 rows wanted with 4 advertisers gives 4, keeping the list height and the report
        // sublist within range.
        itemCount = (this.itemCount > sourceSize) ? sourceSize : this.itemCount;
        buildPanel(this.container, this.layoutResId, this.mode);
    }
}
