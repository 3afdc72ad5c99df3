/*
 * Background thread that makes sure ad data is loaded into the shared ExchangeDataService, then
 * reports the outcome through a Handler. It requests data from the network, or substitutes sample
 * ads in test mode. It then caps several display counts in ExchangeConstants at the number of ads
 * and marks ads whose owner is in the saved selection. The handler passes 0 for no data or 1 for
 * success to the listener's dataReceived.
 */
package com.solsalio.Controller;

import android.content.Context;
import android.os.Handler;

import com.solsalio.Public.DimenUtil;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.Public.ResourceLookup;
import com.solsalio.model.ListItem;

public class AdDataLoader extends Thread {

	/**
	 * Created during construction, so messages are handled on the constructing thread, which must
	 * have a Looper.
	 */
	final Handler handler = new DataLoadHandler(this);
	Context context;
	public ExchangeDataRequestListener listener;

	public AdDataLoader(Context context, ExchangeDataRequestListener listener) {
		this.context = context;
		this.listener = listener;
		initIcons(context);
	}
	
	/**
	 * Every slot gets the same placeholder drawable; ResourceLookup is initialised with the
	 * context before any id is resolved.
	 */
	public static void initIcons(Context context) {
		ResourceLookup.init(context);
		ExchangeConstants.appIcon = new int[] {
				ResourceLookup.getDrawableId("exchange_zhanwei"),
				ResourceLookup.getDrawableId("exchange_zhanwei"),
				ResourceLookup.getDrawableId("exchange_zhanwei"),
				ResourceLookup.getDrawableId("exchange_zhanwei"),
				ResourceLookup.getDrawableId("exchange_zhanwei"),
				ResourceLookup.getDrawableId("exchange_zhanwei"),
				ResourceLookup.getDrawableId("exchange_zhanwei"),
				ResourceLookup.getDrawableId("exchange_zhanwei") };
	}

	public void run() {
		// Serialises loaders: a second loader waits, then finds hasData true and skips the
		// request.
		synchronized (ExchangeConstants.getDataMutex) {
			try {
				ExchangeDataService.context = context;
				if (!ExchangeDataService.hasData()) {
					if (!ExchangeConstants.isTestMode) {
						ExchangeDataService.request();
					} else {
						ExchangeDataService.mAdvertisers = ExchangeDataService
								.getExampleAds(0);
					}
				}

				if (!ExchangeDataService.hasData()) {
					handler.sendEmptyMessage(0);
				} else {
					// Counts only shrink here, never grow back. For example, with 3 ads and a
					// count of 5 the count becomes 3.
					if (ExchangeDataService.mAdvertisers.size() < ExchangeConstants.CURTAIN_PEARL_COUNT_VERTICAL) {
						ExchangeConstants.CURTAIN_PEARL_COUNT_VERTICAL = ExchangeDataService.mAdvertisers.size();
					}
					if (ExchangeDataService.mAdvertisers.size() < ExchangeConstants.CURTAIN_LIST_COUNT_VERTICAL) {
						ExchangeConstants.CURTAIN_LIST_COUNT_VERTICAL = ExchangeDataService.mAdvertisers.size();
					}
					if (ExchangeDataService.mAdvertisers.size() < ExchangeConstants.DRAWER_LIST_COUNT_VERTICAL) {
						ExchangeConstants.DRAWER_LIST_COUNT_VERTICAL = ExchangeDataService.mAdvertisers.size();
					}
					if (ExchangeDataService.mAdvertisers.size() < ExchangeConstants.CONTAINER_LIST_COUNT) {
						ExchangeConstants.CONTAINER_LIST_COUNT = ExchangeDataService.mAdvertisers.size();
					}
					
					DimenUtil.loadSelectedOwners(context);
					if(DimenUtil.selectedOwners != null){
						for (int i=0; i<ExchangeDataService.mAdvertisers.size();i++){
							ListItem item = (ListItem) ExchangeDataService.mAdvertisers.get(i);
							if(DimenUtil.selectedOwners.contains(item.owner)) item.selected=true;
						}
					}
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				// An exception here means no message is sent, so the listener is never called.
				e.printStackTrace();
			}
		}
	}
}
