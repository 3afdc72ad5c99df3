/*
 * Fills an advertiser detail screen from the shared ExchangeDataService list, plus a short list of
 * the advertisers that follow it. The constructor finishes the activity when no data exists;
 * otherwise it caps pearlCount at the list size and runs bindViews for the given position.
 * onAdReceived finds the chosen advertiser's index by title and runs bindViews again. Every
 * selection therefore repeats the loading animation, image download, exposure report, list setup
 * and listener wiring.
 */
package com.solsalio.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsalio.Controller.AdDataChangeListener;
import com.solsalio.Controller.AdReportTask;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Public.DimenUtil;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.Public.ImageDownloader;
import com.solsalio.model.ListItem;
import com.solsalio.View.resource.DrawableIds;
import com.solsalio.View.resource.IdResources;
import com.solsalio.View.resource.LayoutIds;

import java.util.ArrayList;
import java.util.List;

/**
 *  Shows an advertiser's details and a list of the other advertisers.
 * 
 */
public class AdContainer implements AdDataChangeListener {
	ListView listView; // list for advertisers
    AdListAdapter adapter; // list view adapter
    /**
     * Rows in the bottom list, including the placeholder at index 0; never more than the
     * advertiser count once the constructor has run.
     */
    public int pearlCount;
    public int maxItems = 9;
	public ViewGroup container; // ActivityContainer
    Context activityContext;
    public Context context;
    public int position;
    Animation loadingAnimation;
    boolean loaded;

    public AdContainer(Context context, ViewGroup container, int position) {
        this.position = position;
        this.context = context;
        this.container = container;
        this.activityContext = context;
        
        // With no data the activity is finished and bindViews is skipped; the context must be an
        // Activity for this cast.
        if (!ExchangeDataService.hasData()) {
            ((Activity) context).finish();
            return;
        }
        
        if (DimenUtil.isPortrait(this.activityContext))
            this.pearlCount = ExchangeConstants.CURTAIN_PEARL_COUNT_VERTICAL;
        else
            this.pearlCount = ExchangeConstants.CURTAIN_PEARL_COUNT_HORIZEN;
        // Example: a pearl count of 5 with 3 advertisers becomes 3; the row-filling loops in
        // bindViews rely on this cap so their wrap-around never reaches the current position.
        int sourceSize = ExchangeDataService.mAdvertisers.size();
        if (this.pearlCount > sourceSize)
            this.pearlCount = sourceSize;
        
		bindViews();
	}

	/**
	 * Binding container views. 
	 */
    private void bindViews() {
        listView = (ListView) container.findViewById(IdResources
                .list());
        listView.setCacheColorHint(Color.argb(0, 255, 255, 255));

        // The cast needs the list's parent to be a RelativeLayout; the height is 130 dp in
        // portrait and 80 dp in landscape, converted to pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.listView.getLayoutParams();
        layoutParams.height = DimenUtil.dipToPx(DimenUtil.isPortrait(this.activityContext)
                ? 130
                : 80, this.activityContext);
        this.listView.setLayoutParams(layoutParams);
        // show loading
        showLoading();
        // advertiser's info
        final ListItem advertiser = (ListItem) ExchangeDataService.mAdvertisers.get(this.position);
        // banner
        ImageView imageView = (ImageView) container
                .findViewById(IdResources.bannerImage());
        // download and show on ImageView
        new ImageDownloader(context, imageView, advertiser.subtitle).start();
        // advertiser's title
        TextView advertiserName = (TextView) container
                .findViewById(IdResources.appName());
        advertiserName.setText(advertiser.title);
        // size
        TextView appFileSize = (TextView) container
                .findViewById(IdResources.appSize());
        // The size text is built from the item's timestamp field; likewise url feeds the
        // description and defaultText the developer line below.
        String appSizeString = ExchangeConstants.getFileSizeDescription(advertiser.timestamp);
        appFileSize.setText(appSizeString);
        // Description
        TextView appDescription = (TextView) container
                .findViewById(IdResources.appDescription());
        appDescription.setText(advertiser.url);
        // Developer
        TextView providerName = (TextView) container
                .findViewById(IdResources.developerText());
        providerName.setText("开发：" + advertiser.defaultText);
        // Name
        TextView developerName = (TextView) container
                .findViewById(IdResources.nameText());
        developerName.setText("名称：" + advertiser.title);
        // Update date
        TextView updateDateTime = (TextView) container
                .findViewById(IdResources.dateText());
        updateDateTime.setText(advertiser.date);
        // other advertisers
        // Array other advertisers to display in bottom list
        List<ListItem> otherAdvertisers = new ArrayList<ListItem>();
        // Index 0 is an empty placeholder row: the exposure report swaps in the shown advertiser
        // there, and it is dropped when no other row follows.
        otherAdvertisers.add(new ListItem());
        int remaining = pearlCount - 1;
        int remainingStart = position + 1;
        // Rows come from the advertisers after position, wrapping to the start. Example with 10
        // advertisers, pearlCount 5, position 8: remaining is 4 and the range 9 to 12 is clamped
        // to 9, so one row comes from after position and the wrap adds three.
        int remainingEnd = position + remaining;

        if (remainingEnd > ExchangeDataService.mAdvertisers.size() - 1) {
            remainingEnd = ExchangeDataService.mAdvertisers.size() - 1;
        }
        
        // Last index for the wrap-around loop: rows still missing after the forward range, minus
        // one. In the example 4 - 1 - 1 = 2 gives indices 0 to 2; -1 means the loop adds nothing.
        int remainingRemaining = remaining - (remainingEnd- remainingStart + 1) -1;
        for (int i = remainingStart; i <= remainingEnd; i++) {
            otherAdvertisers.add((ListItem) ExchangeDataService.mAdvertisers.get(i));
        }
        // Because pearlCount never exceeds the list size, the highest wrapped index stays below
        // position, so the current advertiser is not repeated.
        for (int i = 0; i <= remainingRemaining;
                i++) {
            otherAdvertisers.add((ListItem) ExchangeDataService.mAdvertisers.get(i));
        }
        // report exposure
        List shownAdvertisers = new ArrayList(otherAdvertisers);
        shownAdvertisers.set(0, advertiser);
        AdReportTask task = new AdReportTask(
                0,
                activityContext,
                shownAdvertisers,
                maxItems,
                2,
                0);
        task.start();
        // list controller
        boolean hasMoreText = true;

        // Only the placeholder means no other advertiser exists (pearlCount 1): the list is
        // emptied and hasMoreText is passed as false.
        if (otherAdvertisers.size() == 1) {
            otherAdvertisers.remove(0);
            hasMoreText = false;
        }
        AdListController listController = new AdListController(listView,
                activityContext, LayoutIds.listItem(), hasMoreText,
                otherAdvertisers, maxItems);
        listController.config = this;
        // close button
        Button closeButton = (Button) container
                .findViewById(IdResources.closeButton());
        closeButton.setOnClickListener(new CloseActivityClickListener(this));
        // more button
        Button moreButton = (Button) container
                .findViewById(IdResources.moreButton());

        // With exactly one advertiser there is nothing else to browse, so the more button is
        // hidden rather than wired.
        if (ExchangeDataService.hasData() && ExchangeDataService.mAdvertisers.size() == 1) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setOnClickListener(new CurtainClickListener(this));
        }

        Button downloadButton = (Button) container
                .findViewById(IdResources.downloadButton());
        downloadButton.setOnClickListener(new DownloadButtonClickListener(this, advertiser));
    }

    public void showLoading() {
        ScrollView scrollView = (ScrollView) container
                .findViewById(IdResources.detailScroll());
        ImageView imageView = (ImageView) container
                .findViewById(IdResources.loadingImage());
        imageView
                .setBackgroundResource(DrawableIds.loading());
        imageView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        // The animation is loaded once and reused across rebinds, but its interpolator and end
        // listener are set again on every call.
        if (this.loadingAnimation == null) {
            this.loadingAnimation = AnimationUtils.loadAnimation(
                    this.activityContext, DrawableIds.loadingAnimation());
        }
        this.loadingAnimation.setInterpolator(new LinearInterpolator());
        this.loadingAnimation.setAnimationListener(new AnimationEndListener(this));
        imageView.startAnimation(this.loadingAnimation);
    }

    @Override
    public void onAdReceived(ListItem advertiser) {
        selectAdvertiser(advertiser);
    }

    void hideLoading() {
        ImageView imageView = (ImageView) container
                .findViewById(IdResources.loadingImage());
        imageView.setVisibility(View.GONE);
        ScrollView scrollView = (ScrollView) container
                .findViewById(IdResources.detailScroll());
        scrollView.setVisibility(View.VISIBLE);
    }
    /**
     * Change current showing advertiser.
     */
    void selectAdvertiser(ListItem advertiser) {
        // Picks the first advertiser whose title equals the given one; with no match the index
        // stays 0, so the first advertiser is shown.
        int newPosition = 0;
        for (int i = 0; i < ExchangeDataService.mAdvertisers.size(); i++) {
            if (advertiser.title.equals(((ListItem) ExchangeDataService.mAdvertisers.get(i)).title)) {
                newPosition = i;
                break;
            }
        }
        this.position = newPosition;
        bindViews();
    }
}
