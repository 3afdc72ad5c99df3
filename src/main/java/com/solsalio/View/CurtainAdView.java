/*
 * Builds a curtain ad that slides out of the top or bottom of a parent ViewGroup, and keeps its
 * content in step with the ad data held statically in ExchangeDataService. The constructor calls
 * initByStyle, which picks layouts by style and calls buildCurtain. buildCurtain assembles the
 * CurtainLayout from a handle and a content view, adds it to the parent, wires the content buttons
 * and starts an AdDataLoader. On success, dataReceived shows the handle, binds the current ad and
 * starts an AdRefreshTask. Its callback, onRefresh, rotates to the next ad while the curtain is
 * collapsed and then starts the next task unless it returned early. Expand and collapse arrive
 * through onPanelShown and onPanelHidden, which swap interpolators and arrow images and start
 * report tasks.
 */
package com.solsalio.View;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solsalio.Controller.AdDataLoader;
import com.solsalio.Controller.AdRefreshTask;
import com.solsalio.Controller.AdReportTask;
import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Controller.RefreshListener;
import com.solsalio.Public.DimenUtil;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.Public.ImageDownloader;
import com.solsalio.Public.ViewUtil;
import com.solsalio.View.resource.DrawableIds;
import com.solsalio.View.resource.IdResources;
import com.solsalio.View.resource.LayoutIds;
import com.solsalio.View.resource.TransitionAnimIds;
import com.solsalio.animation.BounceInterpolator;
import com.solsalio.animation.EaseType;
import com.solsalio.animation.ElasticInterpolator;
import com.solsalio.model.ListItem;

public class CurtainAdView implements ExchangeDataRequestListener, RefreshListener, CurtainListener {
    /**
     * 0 places the curtain at the parent's top and any other value at the bottom; it is set in
     * buildCurtain and read by the panel callbacks.
     */
    public int position;
    /**
     * The handle view: a plain Button for styles 2 and 3, or the inflated flipper layout for
     * styles 0 and 1. It stays hidden until dataReceived succeeds, and onRefresh checks its window
     * visibility.
     */
    public View anchorView;
    public ImageView arrowView;
    public View contentView;
    // 窗帘
    public CurtainLayout curtain = null;
    /**
     * Used for inflation and dip conversion, and handed to the loader, report and image tasks; the
     * click listeners read it directly.
     */
    Context context;
    // 广告样式
    int adStyle;
    /**
     * Gets one new transparent RelativeLayout wrapper per build; nothing is removed from it here.
     */
    ViewGroup parent;
    /**
     * True for styles 0 and 1. It must be set before buildCurtain, which passes it to
     * CurtainLayout and uses it, through computeHeight, for the content height. It also decides
     * which report codes onRefresh and onPanelShown use.
     */
    public boolean isFlipMode;

    /**
     * Static, so every blur layer created by any instance carries the same view id.
     */
    public static int blurLayoutId = 100;
    public int pendingCount;

    // constructor
    @SuppressWarnings("deprecation")
    public CurtainAdView(Context context, ViewGroup parent, int adType) {
        this.context = context;
        this.adStyle = adType;
        this.parent = parent;
        // For styles 0 to 3 the curtain is already inside parent when the constructor returns; any
        // other style builds nothing and leaves curtain null.
        initByStyle();
    }

    /**
     * Adds content and handle in an order that depends on position: content then handle for a top
     * curtain, handle then content for a bottom one. Puts the curtain into a transparent wrapper
     * appended to parent and attaches listeners to the content's toggle, list and download
     * buttons. Then hides the handle, starts the data loader and returns the curtain.
     */
    @SuppressWarnings("deprecation")
    private CurtainLayout buildCurtain(Context context, View view,
                                       RelativeLayout.LayoutParams layoutParams, ViewGroup parent, int contentResId, int position) {

        this.position = position;
        int contentLocation;
        // Only 0 means top; 1 and any other value align to the parent bottom.
        if (position == 0) {
            contentLocation = RelativeLayout.ALIGN_PARENT_TOP;
        } else {
            contentLocation = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }
        this.curtain = new CurtainLayout(context, position, isFlipMode, adStyle);
        this.curtain.setId(0);
        RelativeLayout.LayoutParams curtainLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                 RelativeLayout.LayoutParams.WRAP_CONTENT);

        curtainLayoutParams.addRule(contentLocation);
        this.curtain.setCurtainListener(this);
        // 拉扯收缩
        this.curtain.setInterpolator(new ElasticInterpolator(EaseType.OUT, 1.0f, 1.0f));

        // Content starts hidden; onRefresh only rotates ads while it stays GONE, that is while the
        // curtain is collapsed.
        this.contentView = View.inflate(context, contentResId, null);

        this.contentView.setVisibility(View.GONE);

        this.curtain.content = this.contentView;
        // computeHeight reads isFlipMode, so the style must already have set it.
        RelativeLayout.LayoutParams contentParm = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, computeHeight());
        contentParm.addRule(contentLocation);

        // A null view means the built-in handle used by styles 2 and 3; its background drawable
        // matches the side the curtain sits on.
        if (view == null) {
            // custom handler view
            Button customHandler = new Button(context);
            if (position == 1) {
                customHandler.setBackgroundDrawable(context.getResources().getDrawable(
                        DrawableIds.getBottomHandleBackground()));
            } else {
                customHandler.setBackgroundDrawable(context.getResources().getDrawable(
                        DrawableIds.getTopHandleBackground()));
            }

            int buttonWidth = 0;
            // With handler_auto_expand the handle spans the full width; otherwise it is TAG_WIDTH
            // by TAG_HEIGHT dip, converted to pixels.
            if (ExchangeConstants.handler_auto_expand) {
                buttonWidth = ViewGroup.LayoutParams.FILL_PARENT;
            } else {
                buttonWidth = DimenUtil.dipToPx(ExchangeConstants.TAG_WIDTH, context);
            }

            RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(buttonWidth,
                    DimenUtil.dipToPx(ExchangeConstants.TAG_HEIGHT, context));

            if (!ExchangeConstants.handler_auto_expand) {
                if (ExchangeConstants.handler_left) {
                    customHandler.setGravity(Gravity.RIGHT);
                } else {
                    customHandler.setGravity(Gravity.RIGHT);
                }
            }

            this.curtain.handle = customHandler;

            this.anchorView = customHandler;
            if (position == 0) {
                this.curtain.addView(this.contentView, contentParm);
                this.curtain.addView(customHandler, buttonParam);
            } else {
                this.curtain.addView(customHandler, buttonParam);
                this.curtain.addView(this.contentView, contentParm);
            }
        } else {
            this.anchorView = view;

            this.curtain.handle = view;
            if (position == 0) {
                this.curtain.addView(this.contentView, contentParm);
                this.curtain.addView(view, layoutParams);
            } else {
                this.curtain.addView(view, layoutParams);
                this.curtain.addView(this.contentView, contentParm);
            }
        }

        this.curtain.updateState();

        // The wrapper takes the full width with wrap-content height. When blur_switcher is on, the
        // blur layer is added to the wrapper before the curtain, so the curtain is drawn above it.
        RelativeLayout r = new RelativeLayout(context);
        LinearLayout.LayoutParams linearlayoutparams;
        linearlayoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                 ViewGroup.LayoutParams.WRAP_CONTENT);
        // Color.alpha(0) yields 0, which as a color value is fully transparent.
        r.setBackgroundColor(Color.alpha(0));
        parent.addView(r, linearlayoutparams);
        if (ExchangeConstants.blur_switcher) {
            RelativeLayout blurLayout = createBlurLayer(r);
            // 设置遮罩层到窗帘布局中
            this.curtain.hintView = blurLayout;
        }

        r.addView(this.curtain, curtainLayoutParams);
        ViewUtil.bindCurtain(this.curtain);

        ((Button) this.contentView.findViewById(IdResources.getToggleButtonId()))
                .setOnClickListener(new ToggleCurtainClickListener(this));

        Button curtainBtn = ((Button) this.contentView.findViewById(IdResources.getListButtonId()));

        // The list button is hidden only when data already exists with exactly one advertiser.
        // This runs before the loader below starts, so on a first load with no data the button
        // keeps its listener.
        if (ExchangeDataService.hasData() && ExchangeDataService.mAdvertisers.size() == 1) {
            curtainBtn.setVisibility(View.GONE);
        } else {
            curtainBtn.setOnClickListener(new OpenCurtainListClickListener(this));
        }

        ((Button) this.contentView.findViewById(IdResources.getDownloadButtonId()))
                .setOnClickListener(new DownloadAdClickListener(this, context));

        // Stays hidden until dataReceived gets a nonzero result.
        this.anchorView.setVisibility(View.GONE);
        // data request task
        AdDataLoader adDataLoader = new AdDataLoader(this.context, this);
        // The loader reports back through dataReceived, since this instance is its listener.
        adDataLoader.start();

        // The arrow of the handle, or of the content under a plain button handle; null when
        // neither has one, which the collapse and expand callbacks check for.
        this.arrowView = (ImageView) this.curtain
                .findViewById(IdResources.getArrowId());

        return this.curtain;
    }

    /**
     * bind ad data onto widgets
     */
    private void bindAdData(int position) {
        // Called only from the success branch of dataReceived, and fills the curtain's views from
        // whatever ad the data service currently points to.
        ListItem item = ExchangeDataService.getCurAd();

        ((TextView) this.curtain.findViewById(IdResources.getTitleId()))
                .setText(item.title);

        TextView size = ((TextView) this.curtain.findViewById(IdResources.getSizeId()));
        // The size text is built from item.timestamp; when show_size is off the view is hidden
        // instead.
        if (ExchangeConstants.show_size) {
            size.setText(ExchangeConstants
                    .getFileSizeDescription(item.timestamp));
        } else {
            size.setVisibility(View.GONE);
        }

        ((TextView) this.curtain.findViewById(IdResources.getUrlId()))
                .setText(item.url);

        ImageView icon = (ImageView) this.curtain.findViewById(IdResources.getIconId());

        // The icon view is filled from item.subtitle by a downloader started here.
        ImageDownloader imgDownloader = new ImageDownloader(context, icon,
                item.subtitle);
        imgDownloader.start();

        ((TextView) this.curtain.findViewById(IdResources.getDeveloperId()))
                .setText("开发：" + item.defaultText);

        ((TextView) this.curtain.findViewById(IdResources.getNameId()))
                .setText("名称：" + item.title);

        ((TextView) this.curtain
                .findViewById(IdResources.getDateId()))
                .setText(item.date);

    }

    /**
     * Adds a hidden layer that fills r, black at alpha 200 of 255 (about 78% opaque), with id
     * blurLayoutId. buildCurtain stores the returned layer as the curtain's hintView.
     */
    public RelativeLayout createBlurLayer(ViewGroup r) {
        // 增加透明遮罩层
        RelativeLayout blur_layout = new RelativeLayout(context);
        blur_layout.setId(blurLayoutId);
        blur_layout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams blur_layout_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        blur_layout.setLayoutParams(blur_layout_params);
        blur_layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
        r.addView(blur_layout);
        return blur_layout;
    }

    /**
     * switch ad in anchor view and content view
     */
    @Override
    public void onRefresh() {
        // Returning here schedules no further refresh, so the refresh chain ends once the host
        // window is gone.
        if (this.anchorView.getWindowVisibility() == View.GONE) {
            Log.i(ExchangeConstants.LOG_TAG, "current window gone");
            return;
        }

        // Ads rotate only while the content is hidden, that is while the curtain is collapsed.
        // When the curtain is open this block is skipped, but the next refresh is still scheduled
        // below.
        if (this.contentView.getVisibility() == View.GONE) {
            Log.i(ExchangeConstants.LOG_TAG, "switch ad");

            // If rotation fails the method returns before scheduling, which also ends the refresh
            // chain.
            boolean isSwitchSuccess = ExchangeDataService.rotate();
            if (!isSwitchSuccess) {
                return;
            }
            ListItem item = ExchangeDataService.getCurAd();

            // Null when the handle has no flipper, as with the plain button handle of styles 2 and
            // 3.
            ViewFlipper flipper = (ViewFlipper) this.anchorView
                    .findViewById(IdResources.getFlipperId());

            // In flip mode each successful rotation starts a report for the new ad with first and
            // fifth arguments 0 and 1.
            if (isFlipMode) {
                AdReportTask adDisplayTask = new AdReportTask(0,
                        context, item, adStyle, 1, 0);
                adDisplayTask.start();
            }
            ImageView arrowView = (ImageView) this.curtain
                    .findViewById(IdResources.getArrowId());
            ImageView iconView = (ImageView) this.curtain
                    .findViewById(IdResources.getIconId());
            // There are three cases. A flip-mode ad with priority 1 hides the flipper and icon and
            // shows item.placeholder in the arrow view. Otherwise, if a flipper exists, a new item
            // view is pushed into it. With no flipper, the curtain's own title, size and url views
            // are rewritten.
            if (isFlipMode && item.priority == 1) {
                flipper.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);

                if (arrowView != null) {
                    arrowView.setImageDrawable(item.placeholder);
                }

            } else if (flipper != null) {

                arrowView.setImageResource(DrawableIds.getBottomCollapsedArrow());
                // icon init
                iconView.setVisibility(View.VISIBLE);
                ImageDownloader imgDownloader = new ImageDownloader(context, iconView,
                        item.subtitle);
                imgDownloader.start();
                flipper.setVisibility(View.VISIBLE);
                // Five seconds here, against the ten seconds that initByStyle sets on the same
                // flipper.
                flipper.setFlipInterval(5000);
                flipper.setInAnimation(AnimationUtils.loadAnimation(context,
                        TransitionAnimIds.getPushUpInResId()));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
                        TransitionAnimIds.getPushUpOutResId()));

                // One fresh item view is added per rotation, and showNext below animates to it.
                View contentView = View.inflate(context,
                        LayoutIds.getFlipperItemLayout(), null);
                flipper.addView(contentView);
                ((TextView) contentView.findViewById(IdResources.getTitleId()))
                        .setText(item.title);
                TextView size = ((TextView) contentView
                        .findViewById(IdResources.getSizeId()));

                if (ExchangeConstants.show_size) {
                    size.setText(ExchangeConstants.getFileSizeDescription(item.timestamp));
                } else {
                    size.setVisibility(View.GONE);
                }

                ((TextView) contentView.findViewById(IdResources.getUrlId()))
                        .setText(item.url);

            } else {

                arrowView.setImageResource(DrawableIds.getBottomCollapsedArrow());
                // icon init
                iconView.setVisibility(View.VISIBLE);
                ImageDownloader imgDownloader = new ImageDownloader(context, iconView,
                        item.subtitle);
                imgDownloader.start();

                ((TextView) this.curtain.findViewById(IdResources.getTitleId())).setText(item.title);
                TextView size = ((TextView) this.curtain.findViewById(IdResources.getSizeId()));
                if (ExchangeConstants.show_size) {
                    size.setText(ExchangeConstants
                            .getFileSizeDescription(item.timestamp));
                } else {
                    size.setVisibility(View.GONE);
                }

                ((TextView) this.curtain.findViewById(IdResources.getUrlId())).setText(item.url);

            }

            ((TextView) this.curtain.findViewById(IdResources.getDeveloperId())).setText("开发："
                    + item.defaultText);

            ((TextView) this.curtain
                    .findViewById(IdResources.getNameId())).setText("名称："
                    + item.title);

            ((TextView) this.curtain
                    .findViewById(IdResources.getDateId())).setText(item.date);

            if (flipper != null) {
                flipper.showNext();

                // 子视图达到3个时移除最旧的一个
                int count = flipper.getChildCount();
                // One view is added per rotation, so the count peaks at 3 and drops back to 2. For
                // example, [A, B] plus C gives 3, A is removed, and [B, C] remain with C shown.
                if (count == 3) {
                    flipper.removeViewAt(0);
                }
            }

        }
        // This schedules the next onRefresh, both after a rotation and when the curtain is open.
        AdRefreshTask task = new AdRefreshTask(this);
        task.start();
    }

    /**
     * Collapse picks the interpolator for the next expand: elastic for a bottom curtain, bounce
     * for a top one, the reverse of onPanelShown.
     */
    @Override
    public void onPanelHidden(CurtainLayout mCurtainLayout) {
        // 收缩时动画
        if (position == 1) {
            mCurtainLayout.setInterpolator(new ElasticInterpolator(
                    EaseType.OUT, 1.0f, 1.0f));
            if (arrowView != null) {
                arrowView.setImageResource(DrawableIds.getBottomCollapsedArrow());
            }
        } else {
            mCurtainLayout.setInterpolator(new BounceInterpolator(EaseType.OUT));
            if (arrowView != null) {
                arrowView.setImageResource(DrawableIds.getTopCollapsedArrow());
            }
        }
        // 收缩时按钮显示
        mCurtainLayout.handle.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the interpolator for the next collapse, shows the expanded arrow for the curtain's side
     * and keeps the handle visible. Then it asks the curtain to show its hint and reports the
     * current ad: first and fifth arguments 0 and 2 outside flip mode, and 2 and 1 in flip mode.
     */
    @Override
    public void onPanelShown(CurtainLayout mCurtainLayout, View ds) {
        // 展开时动画
        if (position == 1) {
            mCurtainLayout.setInterpolator(new BounceInterpolator(
                    EaseType.OUT));
            if (arrowView != null) {
                arrowView.setImageResource(DrawableIds.getBottomExpandedArrow());
            }

        } else {
            mCurtainLayout.setInterpolator(new ElasticInterpolator(
                    EaseType.OUT, 1.0f, 1.0f));
            if (arrowView != null) {
                arrowView.setImageResource(DrawableIds.getTopExpandedArrow());
            }
        }
        // 展开时按钮显示
        mCurtainLayout.handle.setVisibility(View.VISIBLE);
        mCurtainLayout.showHint();
        if (!isFlipMode) {
            Thread adDisplayTask = new AdReportTask(0, context,
                    ExchangeDataService.getCurAd(), adStyle, 2, 0);
            adDisplayTask.start();
        } else {
            Thread adClickTask = new AdReportTask(2, context,
                    ExchangeDataService.getCurAd(), adStyle, 1, 0);
            adClickTask.start();
        }

    }

    /**
     * Sets isFlipMode before calling buildCurtain. For the flip styles it then configures the
     * inflated handle's flipper with a ten-second interval, push-up animations and one initial
     * item view.
     */
    public void initByStyle() {
        View include = null;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                DimenUtil.dipToPx(55, context));

        // Styles 2 and 3 use the built-in button handle with no flipper; 0 and 1 inflate a
        // flipper handle 55dp high. Other values build nothing.
        switch (adStyle) {
            case 2:
                // 该样式不需要广告切换
                isFlipMode = false;
                buildCurtain(context, null, null, parent,
                        LayoutIds.getFixContentLayout(), 1);

                break;
            case 3:
                // 该样式不需要广告切换
                isFlipMode = false;
                buildCurtain(context, null, null, parent,
                        LayoutIds.getInterstitialContentLayout(), 0);

                break;
            case 0:
                isFlipMode = true;

                include = View.inflate(this.context,
                        LayoutIds.getFlipHandleLayout(), null);

                buildCurtain(context, include, param, parent,
                        LayoutIds.getFlipContentLayout(), 1);

                break;

            case 1:
                isFlipMode = true;

                include = View.inflate(this.context,
                        LayoutIds.getRefreshHandleLayout(), null);

                buildCurtain(context, include, param, parent,
                        LayoutIds.getRefreshContentLayout(), 0);

                break;
        }
        // include is non-null only for styles 0 and 1, and by this point buildCurtain has already
        // added it to the curtain as the handle.
        if (include != null) {
            ViewFlipper vf = (ViewFlipper) include.findViewById(IdResources.getFlipperId());
            vf.setFlipInterval(10000);
            vf.setInAnimation(AnimationUtils.loadAnimation(context,
                    TransitionAnimIds.getPushUpInResId()));
            vf.setOutAnimation(AnimationUtils.loadAnimation(context,
                    TransitionAnimIds.getPushUpOutResId()));

            View contentView = View.inflate(context,
                    LayoutIds.getFlipperItemLayout(), null);
            vf.addView(contentView);
        }
    }

    /**
     * Returns the content height in pixels: 270 dip in flip mode and 325 otherwise, minus 100 on
     * screens that are not large. For example, a non-flip style on a small screen gets 325 − 100 =
     * 225 dip before dipToPx.
     */
    int computeHeight() {

        int result;
        if (isFlipMode) {
            result = 270;
        } else {
            result = 325;
        }

        if (!DimenUtil.isLargeScreen(context)) {
            result = result - 100;
        }
        return DimenUtil.dipToPx(result, context);

    }

    /**
     * Callback for the AdDataLoader started in buildCurtain. A result of 0 leaves the handle
     * hidden and schedules no refresh. Any other value shows the handle, starts the refresh chain,
     * reports the current ad in flip mode, and binds it into the curtain.
     */
    @Override
    public void dataReceived(int success) {
        if (success == 0) {
            Log.i(ExchangeConstants.LOG_TAG, "failed to get request data");

        } else {
            anchorView.setVisibility(View.VISIBLE);
            Log.i(ExchangeConstants.LOG_TAG, "get data");
            // This is the first refresh task; each onRefresh that does not return early starts the
            // next one.
            AdRefreshTask task = new AdRefreshTask(this);
            task.start();
            if (isFlipMode) {
                Thread adDisplayTask = new AdReportTask(0, context,
                        ExchangeDataService.getCurAd(), adStyle, 1, 0);
                adDisplayTask.start();
            }

            bindAdData(0);

        }
    }

}
