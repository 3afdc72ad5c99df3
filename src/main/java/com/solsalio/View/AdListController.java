/*
 * Fills a ListView with advertisers and attaches the adapter and a shared touch listener to it.
 * One constructor copies a list the caller passes in. The other takes the first count entries of
 * ExchangeDataService.mAdvertisers and, in eight-slot mode, can pad the list with blank items.
 * Both constructors drop priority-1 entries before the adapter is built, so the adapter works on
 * this controller's own ads list.
 */
package com.solsalio.View;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.solsalio.Controller.AdDataChangeListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.model.ListItem;

import java.util.ArrayList;
import java.util.List;

public class AdListController {
	Context context;
	ListView listView;
	public List<ListItem> ads;
	int layoutRes;
	int screenWidth;
	int selectedIndex = 0;
	int pendingFrame;
	boolean autoScroll = true;
	int threshold = 150;
	int scrollOffset;
	int displayCount;
	boolean showHeader;
	public AdDataChangeListener config = null;
	View headerView;
	/**
	 * Created during field initialisation, before either constructor body runs, and installed on
	 * the ListView by both constructors.
	 */
	View.OnTouchListener touchListener = new ListTouchListener(this);
	
	public AdListController(ListView listView,Context context,int resource,boolean showHeader,
			List ads,int displayCount){
		this.listView = listView;
		this.layoutRes = resource;
		this.context = context;
		this.showHeader = showHeader;
		this.displayCount = displayCount;
		this.ads = new ArrayList<ListItem>();
		// Elements are cast to ListItem one at a time, so an element of any other type fails here
		// with ClassCastException.
		for(int i=0;i<ads.size();i++)
			this.ads.add((ListItem) ads.get(i));
		filterHiddenAds(this.ads);
		listView.setAdapter(new AdListAdapter(context,android.R.layout.simple_list_item_checked,this.ads,layoutRes,showHeader));
		listView.setItemsCanFocus(true);
		listView.setOnTouchListener(touchListener);
	}	
	public AdListController(ListView listView,Context context,int resource,boolean showHeader,
			int count,int displayCount){
		this.listView = listView;
		this.layoutRes = resource;
		this.context = context;
		this.showHeader = showHeader;
		this.displayCount = displayCount;
		ads = new ArrayList<ListItem>();
		// Caps count at the number of loaded advertisers. For example, count 10 with 6 advertisers
		// copies 6.
		int size = (count>ExchangeDataService.mAdvertisers.size())?ExchangeDataService.mAdvertisers.size():count;
		for(int i=0;i<size;i++)
		{
			ads.add(ExchangeDataService.mAdvertisers.get(i));
		}
		filterHiddenAds(ads);
		if(displayCount==8&&ExchangeConstants.show_at_least_seven){
			// Padding is computed from count, not from the size left after filtering. For example,
			// count 4 adds 3 blank ListItems, and count 7 or more adds none.
			for(int i=0;i<7-count;i++)
				ads.add(new ListItem());
		}
		listView.setAdapter(new AdListAdapter(context,android.R.layout.simple_list_item_checked,ads,resource,showHeader));
		listView.setItemsCanFocus(true);
		listView.setOnTouchListener(touchListener);
	}	
	
	// drops ads whose priority is 1
    public  void filterHiddenAds(List ads){
 	   // Walks from the end, so removing index i does not shift the entries that have not been
 	   // checked yet.
 	   for(int i= ads.size()-1;i>=0;i--){
 	    	 ListItem ad = (ListItem) ads.get(i);
 	    	 if(ad.priority==1)
 	    		 ads.remove(i);
 	     }
     }
}
