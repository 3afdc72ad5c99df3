/*
 * Builds a slide-out curtain that shows every loaded advertiser as a tappable icon strip inside a
 * given container. The constructor picks the layout for its type, then starts an AdDataLoader with
 * itself as the listener. The curtain is built only when dataReceived reports success, so nothing
 * is added to the container before then. addCurtain creates the CurtainLayout with a ribbon handle
 * and the strip content, and registers this object for the panel callbacks. Those callbacks switch
 * the easing and, when the panel is shown, report the displayed ads through AdReportTask.
 */
package com.solsalio.View;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.Controller.AdDataLoader;
import com.solsalio.Controller.AdReportTask;
import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Public.DimenUtil;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.Public.ImageDownloader;
import com.solsalio.Public.ResourceLookup;
import com.solsalio.View.resource.DrawableIds;
import com.solsalio.animation.BounceInterpolator;
import com.solsalio.animation.EaseType;
import com.solsalio.animation.ElasticInterpolator;
import com.solsalio.model.ListItem;

import java.util.List;

public class CurtainView implements ExchangeDataRequestListener,CurtainListener{	
	/** Reference to the context this block is in. */
	Context context;
	AdListAdapter adapter;
	ListView listView;
	public ViewGroup container;
	/**
	 * Set to 1 by initLayout for type 10 and passed to addCurtain as the position. For any other
	 * type, both this field and listLayoutId stay 0.
	 */
	public int displayMode ;
	public int type;
	/**
	 * The number of ads that onPanelShown reports. It is set to the full advertiser count in
	 * dataReceived.
	 */
	public int visibleCount;
	public CurtainLayout curtain;
	public View toggleButton;
	public View contentView;
	public int listLayoutId;
	public CurtainView(Context context, ViewGroup container, int type) {
		super();
		this.context = context;
		this.container = container;
		this.type = type;
		
		//display mode
		initLayout();
		
		// Must come after initLayout, because the loader's callback dataReceived reads displayMode
		// and listLayoutId.
		AdDataLoader loader = new AdDataLoader(context,this);
		loader.start();
	}	


	/**
	 * Adds an overlay with id 100 to parent and returns it. The overlay is hidden, fills the
	 * parent and is painted black at alpha 200 of 255. addCurtain stores it as the curtain's
	 * hintView.
	 */
	public RelativeLayout createBlurLayer(ViewGroup parent){
		
		RelativeLayout layout = new RelativeLayout(context);
		layout.setId(100);
		layout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
	    		RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
		parent.addView(layout);
		return layout;
	}
	public void initLayout(){
    	switch(type){
    		case 10:
    			// scroll view list, curtain placed at the bottom
    			displayMode = 1;
    			listLayoutId = ResourceLookup.getLayoutId("exchange_scroll_view_list");
    			break;
    	}
    }
	void addCurtain(final ViewGroup parent, int layoutId, final int positionId){

    	// Position 0 anchors to the top and any other value to the bottom. For example,
    	// displayMode 1 from initLayout gives ALIGN_PARENT_BOTTOM.
    	final int placeId = (positionId==0)?RelativeLayout.ALIGN_PARENT_TOP:RelativeLayout.ALIGN_PARENT_BOTTOM;
        
    	// curtain layout
		curtain = new CurtainLayout(context, positionId, false);
		// Id 0 is what onPanelHidden and onPanelShown test to choose the easing, so it must
		// stay in step with those checks.
		curtain.setId(0);
    	// curtain listener
        curtain.setCurtainListener(this);
		
		// default ease
        curtain.setInterpolator(new ElasticInterpolator(EaseType.OUT, 1f, 1f));
        
        // curtain button
        final Button ribbon = new Button(context);
        if(positionId == 0)
        	ribbon.setBackgroundDrawable(context.getResources().getDrawable(DrawableIds.getTopButtonDrawable()));
        else
        	ribbon.setBackgroundDrawable(context.getResources().getDrawable(DrawableIds.getBottomButtonDrawable()));
        // The ribbon spans the full width, and its height is TAG_HEIGHT in dip converted to pixels
        // by DimenUtil.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT,
        		DimenUtil.dipToPx(ExchangeConstants.TAG_HEIGHT,context));
        // The same button is stored both as the curtain's handle and as toggleButton. The panel
        // callbacks make it visible through curtain.handle.
        curtain.handle = ribbon;
        this.toggleButton = ribbon;
        // curtain layout
        contentView = View.inflate(context, layoutId, null);
        // Rows are appended to this LinearLayout. If the inflated layout lacks this id,
        // listContainer is null and the first addView fails.
        LinearLayout listContainer = (LinearLayout) contentView.findViewById(ResourceLookup.getId("horizontalScrolView_list_id"));
        // One row is built for every loaded advertiser; an empty list gives an empty strip.
        List<ListItem> ads = ExchangeDataService.mAdvertisers;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for(ListItem ad:ads){
        	// new sub container
        	RelativeLayout item = (RelativeLayout) inflater.inflate(
        			ResourceLookup.getLayoutId("exchange_scroll_view_list_item"), null);
        	item.setOnClickListener(new CurtainItemClickListener(this));
        	// Each row gets its own touch listener, bound to its ad, which does the highlight and
        	// opens the download dialog. The attached click listener's onClick is empty.
        	item.setOnTouchListener(new AdItemTouchListener(this,ad));
        	
			listContainer.addView(item);
			// name
			TextView appName = (TextView)item.findViewById(ResourceLookup.getId("appName"));
			appName.setText(ad.title);
			// icon
			ImageView icon = (ImageView) item.findViewById(ResourceLookup.getId("appIcon"));
	        ImageDownloader controller = new ImageDownloader(context, icon, ad.subtitle,true);
	        controller.start();
	     }

		// The content starts hidden and is handed to the curtain as its content, so at first only
		// the ribbon is visible.
		contentView.setVisibility(View.GONE);
		curtain.content = contentView;
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(placeId);
        
        // button pic
        if (positionId == 0) {
            // In a RelativeLayout, later children draw over earlier ones. So the ribbon draws over
            // the content for a top curtain and under it for a bottom one.
            curtain.addView(contentView, params3);
            curtain.addView(ribbon, params1);
        } else {
            curtain.addView(ribbon, params1);
            curtain.addView(contentView, params3);
        }
        // Runs only once the handle and the content are both attached.
        curtain.updateState();

		RelativeLayout layout2 = new RelativeLayout(context);
   	 	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
   			RelativeLayout.LayoutParams.MATCH_PARENT,
    		RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout2.setLayoutParams(layoutParams);
		// Color.alpha(0) returns 0, which as a colour is fully transparent. Only the curtain and
		// any blur layer are therefore visible in this wrapper.
		layout2.setBackgroundColor(Color.alpha(0));
		
		// The blur overlay is added to the wrapper before the curtain, so the curtain draws above
		// it.
		if(ExchangeConstants.blur_switcher){
	 		RelativeLayout blurLayer = createBlurLayer(layout2);		
			curtain.hintView = blurLayer;
		}
		
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(placeId);
        // Inside the wrapper the curtain keeps the same top or bottom rule. The wrapper is then
        // appended as the container's last child.
        layout2.addView(curtain, params2);
        parent.addView(layout2);
    }

	/**
	 * After hiding, a top curtain keeps the elastic ease and any other switches to bounce for the
	 * next move.
	 */
	@Override
	public void onPanelHidden(CurtainLayout curtain) {
		// addCurtain sets id 0, so a curtain built there takes this branch unless its id is
		// changed later.
		if (curtain.getId() == 0) {
			curtain.setInterpolator(new ElasticInterpolator(EaseType.OUT, 1f, 1f));
		} else {
			curtain.setInterpolator(new BounceInterpolator(EaseType.OUT));
		}
        curtain.handle.setVisibility(View.VISIBLE);
	}

	/**
	 * Swaps the easing the opposite way to onPanelHidden, then reports the first visibleCount ads
	 * as displayed.
	 */
	@Override
	public void onPanelShown(CurtainLayout curtain, View mRibbon) {
		if (curtain.getId() == 0) {
			curtain.setInterpolator(new BounceInterpolator(EaseType.OUT));
		} else {
			curtain.setInterpolator(new ElasticInterpolator(EaseType.OUT, 1f, 1f));
		}
		curtain.handle.setVisibility(View.VISIBLE);
		curtain.showHint();
		// exchange display
		AdReportTask task = new AdReportTask(0, context, ExchangeDataService.mAdvertisers.subList(0, visibleCount),
				type, 2, 0);
		task.start();
	}
    
    @Override
    public void dataReceived(int state) {
    	// Any state other than 0 counts as success. On failure, nothing is added to the container.
    	if(state==0)//data loading failed
    		Log.i(ExchangeConstants.LOG_TAG, "failed to get request data");
    	else{
			int adSize = ExchangeDataService.mAdvertisers.size();
			// The strip shows an icon for every loaded ad, so onPanelShown reports all of them.
			visibleCount = adSize;
			addCurtain(container, listLayoutId, displayMode);
    	}
    }
	

}
