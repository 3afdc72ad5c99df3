/*
 * Shows a panel listing advertisers from ExchangeDataService once their data has loaded. The
 * constructor picks how many to show from the screen orientation, finds the list view and starts
 * an AdDataLoader with this panel as the listener. dataReceived then caps the count, and
 * setupAdPanel fills the list, reports exposure and wires the close button, which finishes the
 * activity.
 */
package com.solsalio.View;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.solsalio.Controller.AdDataLoader;
import com.solsalio.Controller.AdReportTask;
import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Public.DimenUtil;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.resource.IdResources;
import com.solsalio.View.resource.LayoutIds;

import java.util.ArrayList;

public class AdBannerPanel implements ExchangeDataRequestListener {
    ArrayList adItems;
    public ViewGroup container;
    public int adCount;
    ListView adListView;
    Context context;

    public AdBannerPanel(Context context, ViewGroup container) {
        this.container = container;
        this.context = context;
        if (DimenUtil.isPortrait(this.context))
            this.adCount = ExchangeDataService.getAdsNumber();
        else
            this.adCount = ExchangeConstants.CURTAIN_LIST_COUNT_HORIZEN;
        adListView = (ListView) container
                .findViewById(IdResources.list());
        new AdDataLoader(this.context, this).start();
    }

    private void setupAdPanel() {
        new AdListController(adListView, this.context,
                LayoutIds.curtainListItem(), false, adCount,
                7);
        new AdReportTask(0, this.context,
                ExchangeDataService.mAdvertisers, 7,
                1, 0).start();
        ((Button) container.findViewById(IdResources.closeButton()))
                .setOnClickListener(new AdPanelCloseListener(this));
    }

    @Override
    public void dataReceived(int code) {
        int sourceSize = ExchangeDataService.mAdvertisers.size();
        // Caps the count at the advertisers actually loaded, e.g. 8 requested with 5 available
        // gives 5, so the list is never asked for more rows than exist.
        adCount = (adCount > sourceSize) ? sourceSize : adCount;
        setupAdPanel();
    }
}
