/*
 * Shows installed apps in an expandable list with a pinned group header, using three groups in the
 * order game, other, system. The first loadData stores the media provider, queues AppsLoadTask on
 * the shared task queue and registers for package add/remove broadcasts; release unregisters, and
 * the registered flag keeps the two paired. The static accessors let the load task, receiver and
 * comparators, which each hold this view, read and replace its private state.
 */
package com.lenovo.anyshare.content.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lenovo.anyshare.content.base.BaseTabContentView;
import com.lenovo.anyshare.content.base.PinnedExpandableListView;
import com.lenovo.anyshare.AppCategory;
import com.lenovo.anyshare.AppGroupComparator;
import com.lenovo.anyshare.AppItemComparator;
import com.lenovo.anyshare.AppsGridAdapter;
import com.lenovo.anyshare.AppsLoadTask;
import com.lenovo.anyshare.ContentContainer;
import com.lenovo.anyshare.FileUtils;
import com.lenovo.anyshare.MediaItem;
import com.lenovo.anyshare.MediaProvider;
import com.lenovo.anyshare.PackageChangeReceiver;
import com.lenovo.anyshare.ResourceUtils;
import com.lenovo.anyshare.TaskExecutor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AppsView extends BaseTabContentView {
	/**
	 * Array order fixes group indexes: GAME 0, OTHER 1, SYSTEM 2.
	 */
	private static final AppCategory[] categories = new AppCategory[] { AppCategory.GAME,AppCategory.OTHER, AppCategory.SYSTEM };
	private AppsGridAdapter adapter;
	private PinnedExpandableListView listView;
	private List items;
	private TextView infoView;
	private View progressView;
	private BroadcastReceiver packageReceiver;
	private ContentContainer filterState;
	/**
	 * True from the first loadData until release; stops double registration and unregistering a
	 * receiver that was never registered.
	 */
	private boolean registered;
	private MediaProvider contentParams;
	private boolean showZip;
	
	private Comparator sortComparator = new AppGroupComparator(this);
	private Comparator reverseComparator= new AppItemComparator(this);
	
	public AppsView(Context context) {
		super(context);
		this.registered = false;
		this.showZip = false;
		// One receiver per instance, so release unregisters the same object that loadData
		// registered.
		this.packageReceiver = new PackageChangeReceiver(this);
		this.init(context);
	}

	public AppsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.registered = false;
		this.showZip = false;
		this.packageReceiver = new PackageChangeReceiver(this);
		this.init(context);
	}

	public AppsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.registered = false;
		this.showZip = false;
		this.packageReceiver = new PackageChangeReceiver(this);
		this.init(context);
	}

	/**
	 * Linear search by category id; an id not in categories yields -1.
	 */
	private int findCategoryIndex(int cat) {
		int i = 0;

		while (i < categories.length) {
			if (categories[i].getId() == cat) {
				return i;
			}

			i++;
		}

		return -1;
	}

	/**
	 * Reads a numeric prefix before the first dot of the file name: "12.apk" gives 12, while
	 * "abc.apk", ".apk" (dot at index 0) or a name without a dot give Integer.MAX_VALUE. Any
	 * exception thrown on the way also yields MAX_VALUE.
	 */
	private int parseOrder(MediaItem item) {
		int order = Integer.MAX_VALUE;

		try {
			String name = FileUtils.getFileName(item.getFilePath());
			int idx = name.indexOf(".");
			if(idx>0){
				order = Integer.parseInt(name.substring(0, idx));
			}
		} catch (Exception e) {
			order = Integer.MAX_VALUE;
		}

		return order;
	}

	public static int categoryIndexOf(AppsView arg0, int arg1) {
		return arg0.findCategoryIndex(arg1);
	}

	public static int parseOrderOf(AppsView arg0, MediaItem arg1) {
		return arg0.parseOrder(arg1);
	}

	public static ContentContainer getFilter(AppsView arg0) {
		return arg0.filterState;
	}

	/**
	 * Returns its argument so a caller can assign and use the value in one expression.
	 */
	public static ContentContainer setFilter(AppsView arg0,
			ContentContainer arg1) {
		arg0.filterState = arg1;
		return arg1;
	}

	/**
	 * Replaces only this field; the adapter was given the original list in init.
	 */
	public static List setItems(AppsView arg0, List arg1) {
		arg0.items = arg1;
		return arg1;
	}

	public static MediaProvider getParams(AppsView arg0) {
		return arg0.contentParams;
	}

	private final void init(Context context) {
		View root=View.inflate(context,ResourceUtils.getResourceId(getContext(),"layout", "anyshare_content_apps_fragment"),this);
		this.listView=(PinnedExpandableListView)root.findViewById(ResourceUtils.getResourceId(getContext(),"id", "apps_system_sort"));

		// Inflated with the list as parent for layout params but not attached, then given to the
		// list as its pinned header.
		View pinnedHeaderView = LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(getContext(),"layout", "anyshare_content_apps_group_header"), this.listView, false);
        this.listView.setHeaderView(pinnedHeaderView);
		
		// The adapter receives this list at construction.
		this.items = new ArrayList();
		this.adapter = new AppsGridAdapter(context, items, this.listView);
		this.adapter.setListener(this.listener);
		this.listView.setAdapter(adapter);
		
		// 0 is View.VISIBLE.
		this.listView.setVisibility(0);
		this.setContentView(this.listView);
		this.infoView = (TextView) root.findViewById(ResourceUtils.getResourceId(getContext(),"id", "info"));
		this.progressView = root.findViewById(ResourceUtils.getResourceId(getContext(),"id", "progress"));
	}

	public static Comparator getGroupComparator(AppsView arg0) {
		return arg0.sortComparator;
	}

	public static boolean isShowZip(AppsView arg0) {
		return arg0.showZip;
	}

	public static Comparator getReverseItemComparator(AppsView arg0) {
		return arg0.reverseComparator;
	}

	public static List getItems(AppsView arg0) {
		return arg0.items;
	}

	public static AppsGridAdapter getAdapter(AppsView arg0) {
		return arg0.adapter;
	}

	public static TextView getInfoView(AppsView arg0) {
		return arg0.infoView;
	}

	public static View getProgressBar(AppsView arg0) {
		return arg0.progressView;
	}

	public static PinnedExpandableListView getListView(AppsView arg0) {
		return arg0.listView;
	}

	@Override
	public void release(Context context) {
		// Resetting the flag lets a later loadData register again.
		if (this.registered) {
			context.unregisterReceiver(this.packageReceiver);
			this.registered = false;
		}
	}

	@Override
	public void loadData(Context context, MediaProvider params) {
		// Only the first call after construction or release does anything; params given to later
		// calls are ignored.
		if (!this.registered) {
			this.registered = true;
			this.contentParams = params;
			this.adapter.setSource(this.contentParams);
			this.loadApps(false);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			filter.addAction("android.intent.action.PACKAGE_REMOVED");
			// Package broadcasts carry a package: URI, so without this scheme the filter would not
			// match them.
			filter.addDataScheme("package");
			context.registerReceiver(this.packageReceiver, filter);
		}
	}

	@Override
	public void reload() {
		// Passes true, unlike the first load from loadData, which passes false.
		loadApps(true);
	}

	public void loadApps(boolean background) {
		// Runs on the queue shared through BaseTabContentView.
		TaskExecutor.execute(BaseTabContentView.taskQueue, new AppsLoadTask(this,background));
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes the new orientation on to the adapter.
		this.adapter.setOrientation(newConfig.orientation);
	}

	public void setShowZip(boolean showZip) {
		this.showZip = showZip;
	}
}
