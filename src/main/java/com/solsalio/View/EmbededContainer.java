/*
 * Fills a given ListView with ads once data arrives. The constructor starts an asynchronous
 * request with itself as listener. dataReceived clamps the visible count to the number of
 * advertisers, then calls setInteraction, which builds the list controller, reports the listed
 * slice and can resize the container.
 */
package com.solsalio.View;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solsalio.Controller.AdReportTask;
import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Public.DimenUtil;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.resource.LayoutIds;

/**
 * 嵌入式广告
 * 
 */
public class EmbededContainer implements ExchangeDataRequestListener {

	// 列表容器
	View containerView;
	// 上下文
	Context context;
	// 广告列表
	ListView listView;
	// 显示的条数
	int visibleCount;
	// 适配器
	AdListAdapter adHolder;

	// 构造方法
	public EmbededContainer(Context context, View containerView,
			ListView listView, int visibleCount) {
		this.containerView = containerView;
		this.context = context;
		this.listView = listView;
		this.visibleCount = visibleCount;
		ExchangeDataService.requestDataAsyn(this.context, this);
	}

	/**
	 * 请求数据回调方法
	 */
	@Override
	public void dataReceived(int success) {
		int available = ExchangeDataService.mAdvertisers.size();
		// Clamps to the advertiser count: for example, 10 with 6 advertisers becomes 6, while 10
		// with 12 stays 10.
		visibleCount = visibleCount <= available ? visibleCount : available;
		setInteraction(0);
	}

	/**
	 * 设置布局和交互效果
	 */
	public void setInteraction(int position) {
		int available = ExchangeDataService.mAdvertisers.size();
		new AdListController(listView, context,
				LayoutIds.getEmbeddedItemLayout(), false, ExchangeConstants.CONTAINER_LIST_COUNT,
				8);

		// The reported slice ends at the smaller of CONTAINER_LIST_COUNT and the advertiser count,
		// so subList never runs past the list; with 3 advertisers it covers indices 0 to 2.
		AdReportTask listDisplayTask = new AdReportTask(0, context,
				 
				ExchangeDataService.mAdvertisers.subList(0,
						ExchangeConstants.CONTAINER_LIST_COUNT > available ? available
								: ExchangeConstants.CONTAINER_LIST_COUNT), 8, 1, 0);
		listDisplayTask.start();

		// This overrides the clamp done in dataReceived, forcing seven rows even when fewer ads
		// exist.
		if (ExchangeConstants.show_at_least_seven) {
			visibleCount = 7;
		}

		// 设置高度
		if (ExchangeConstants.CONTAINER_AUTOEXPANDED) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerView
					.getLayoutParams();
			// Each visible row gets CONTAINER_HEIGHT plus 1 dip, converted to pixels. The cast
			// means the container must sit in a RelativeLayout.
			params.height = DimenUtil.dipToPx(
					(ExchangeConstants.CONTAINER_HEIGHT + 1) * visibleCount,
					context);
			containerView.setLayoutParams(params);
		}

	}

}
