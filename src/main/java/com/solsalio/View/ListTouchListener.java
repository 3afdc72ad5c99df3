package com.solsalio.View;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.model.ListItem;

/**
 * Taps on the rows of an ad list (a touch that moves less than the controller's threshold). With a
 * config (the detail screen) the row's ad becomes the one shown; else it becomes the current ad and
 * DownloadClickListener acts on it: download, landing page, or its detail screen. Rows without a
 * title (header, padding) do nothing.
 */
class ListTouchListener extends AdActionHandler implements View.OnTouchListener {
	final AdListController controller;
	float downY;

	ListTouchListener(AdListController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			downY = event.getY();
		// Only an ACTION_UP within threshold of the last ACTION_DOWN counts as a tap. A larger
		// move is a scroll.
		if (event.getAction() != MotionEvent.ACTION_UP || Math.abs(event.getY() - downY) > controller.threshold)
			return false;
		int position = controller.listView.pointToPosition((int) event.getX(), (int) event.getY());
		// INVALID_POSITION is checked before the get, since get(-1) would throw.
		if (position == ListView.INVALID_POSITION || controller.ads.get(position).title == null)
			return false;
		ListItem ad = controller.ads.get(position);
		if (controller.config != null) {
			controller.config.onAdReceived(ad);
		} else {
			context = controller.context;
			reportSource = controller.displayCount;
			// indexOf gives -1 when the ad is not in mAdvertisers.
			ExchangeDataService.curIndex = ExchangeDataService.mAdvertisers.indexOf(ad);
			new DownloadClickListener(this, ad).onClick(v);
		}
		// This always returns false, so the list still handles the event for its own scrolling.
		return false;
	}
}
