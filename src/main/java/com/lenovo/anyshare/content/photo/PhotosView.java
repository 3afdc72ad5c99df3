/*
 * Shows device photos grouped by album in one expandable list with a pinned header. The first
 * loadData call passes the provider to the adapter and queues a scan. If ContentUtils asks for it,
 * it also schedules one delayed refresh. It then listens for storage mount changes and external
 * image store changes. While paused is set, scan requests are only recorded in pendingScan instead
 * of queued. release removes the listeners, and configuration changes refresh the adapter.
 */
package com.lenovo.anyshare.content.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lenovo.anyshare.content.base.BaseTabContentView;
import com.lenovo.anyshare.content.base.PinnedExpandableListView;
import com.lenovo.anyshare.PhotoAlbumAdapter;
import com.lenovo.anyshare.PhotoMediaReceiver;
import com.lenovo.anyshare.PhotosViewObserver;
import com.lenovo.anyshare.PhotosViewReloader;
import com.lenovo.anyshare.PhotosLoadTask;
import com.lenovo.anyshare.ContentUtils;
import com.lenovo.anyshare.ResourceUtils;
import com.lenovo.anyshare.TaskExecutor;
import com.lenovo.anyshare.ContentContainer;
import com.lenovo.anyshare.MediaProvider;

import java.util.ArrayList;
import java.util.List;

public class PhotosView extends BaseTabContentView {
	private Context context;
	private View progressView;
	private TextView infoText;
	private PinnedExpandableListView photoList;

	/**
	 * Guards registration the same way in loadData and release, so each happens once per cycle.
	 */
	private boolean registered = false;
	private PhotoAlbumAdapter photoAdapter;
	private List photoItems;
	private ContentContainer loadTask;

	private BroadcastReceiver mediaReceiver = new PhotoMediaReceiver(this);

	public Handler handler = new Handler();
	private ContentObserver mediaObserver = new PhotosViewObserver(this, handler);
	public Runnable refreshRunnable = new PhotosViewReloader(this);
	/**
	 * Both flags are public so code outside this class can pause scanning and act on any scan that
	 * was deferred.
	 */
	public boolean paused = false;
	public boolean pendingScan = false;
	private MediaProvider callback;

	public PhotosView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(context);
	}

	public PhotosView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	public PhotosView(Context context) {
		super(context);

		initView(context);
	}

	/**
	 * Static accessors for the load task, which lives in another package.
	 */
	public static PhotoAlbumAdapter getAlbumAdapter(PhotosView view) {
		return view.photoAdapter;
	}

	public static List getAlbums(PhotosView view) {
		return view.photoItems;
	}

	public static List setAlbums(PhotosView view, List value) {
		view.photoItems = value;
		return value;
	}

	public static ContentContainer getAlbumsContainer(PhotosView view) {
		return view.loadTask;
	}

	public static ContentContainer setAlbumsContainer(PhotosView view, ContentContainer value) {
		view.loadTask = value;
		return value;
	}

	public static MediaProvider getContentLoader(PhotosView view) {
		return view.callback;
	}

	public static TextView getInfoView(PhotosView view) {
		return view.infoText;
	}

	public static PinnedExpandableListView getListView(PhotosView view) {
		return view.photoList;
	}

	public static View getProgressView(PhotosView view) {
		return view.progressView;
	}

	public static Context getViewContext(PhotosView view) {
		return view.context;
	}

	private final void initView(Context context) {
		this.context = context;

		View view = View.inflate(this.context,
				ResourceUtils.getResourceId(this.context, "layout", "anyshare_content_photo_fragment"),
				this);

		this.progressView = view.findViewById(ResourceUtils.getResourceId(this.context, "id", "photo_progress"));
		this.infoText = ((TextView) view.findViewById(ResourceUtils.getResourceId(this.context, "id",
				"photo_info")));

		this.photoList = ((PinnedExpandableListView) view.findViewById(ResourceUtils.getResourceId(
				this.context, "id", "photo_list")));

		View albumHeaderView = LayoutInflater.from(context).inflate(
				ResourceUtils.getResourceId(this.context, "layout", "anyshare_content_photo_album_header"),
				this.photoList, false);

		this.photoList.setHeaderView(albumHeaderView);
		this.photoItems = new ArrayList();
		this.photoAdapter = new PhotoAlbumAdapter(context, this.photoItems, this.photoList);
		this.photoAdapter.setListener(listener);
		this.photoList.setAdapter(this.photoAdapter);

		// The single photo list is the only content view, so there are no tabs to switch.
		setContentView(this.photoList);
	}

	@Override
	public void loadData(Context context, MediaProvider provider) {
		if (!(this.registered)) {
			this.registered = true;
			this.callback = provider;
			this.photoAdapter.setSource(this.callback);

			scanPhotos(false);

			// The flag is cleared right after posting, so the delayed refresh is scheduled once,
			// not on every view that loads while the flag is set.
			if (ContentUtils.needsDelayedRefresh()) {
				// Runs refreshRunnable on handler's thread 5000 ms (5 s) after the initial scan
				// was queued.
				this.handler.postDelayed(this.refreshRunnable, 5000L);
				ContentUtils.setNeedsDelayedRefresh(false);
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.MEDIA_MOUNTED");
			filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
			filter.addDataScheme("file");
			context.registerReceiver(this.mediaReceiver, filter);
			// notifyForDescendants is true, so changes to single image URIs also trigger the
			// observer.
			context.getContentResolver().registerContentObserver(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this.mediaObserver);
		}
	}

	@Override
	public void reload() {
		scanPhotos(true);
	}

	/**
	 * While paused, a request is only remembered in pendingScan. The refresh value of a deferred
	 * call is not kept.
	 */
	public void scanPhotos(boolean refresh) {
		if (this.paused) {
			this.pendingScan = true;
		} else
			TaskExecutor.execute(BaseTabContentView.taskQueue, new PhotosLoadTask(this, refresh));
	}

	@Override
	public void release(Context context) {
		// Unregisters only if loadData registered. Android throws on unregistering an unknown
		// receiver.
		if (this.registered) {
			context.getContentResolver().unregisterContentObserver(this.mediaObserver);
			context.unregisterReceiver(this.mediaReceiver);
			this.registered = false;
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the adapter's output after a rotation or other configuration change, because
		// the view itself is not recreated.
		this.photoAdapter.refresh();
	}
}
