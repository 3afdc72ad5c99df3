/*
 * Shows the device's audio files in three switchable tabs: a flat list of all tracks, tracks
 * grouped by artist, and tracks grouped by album. Each tab has its own list widget, adapter and
 * item list. initView builds the UI and starts on the all-tracks tab. The first loadData call
 * passes the provider to all three adapters, queues a background scan, and starts listening for
 * storage mount changes and external audio store changes. release undoes that registration. The
 * public static accessors let a background task read and replace the item lists and containers and
 * reach the views it must update.
 */
package com.lenovo.anyshare.content.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.anyshare.content.base.BaseTabContentView;
import com.lenovo.anyshare.content.base.PinnedExpandableListView;
import com.lenovo.anyshare.ContentContainer;
import com.lenovo.anyshare.MediaProvider;
import com.lenovo.anyshare.MusicListAdapter;
import com.lenovo.anyshare.MusicAlbumAdapter;
import com.lenovo.anyshare.MusicArtistAdapter;
import com.lenovo.anyshare.MusicMediaReceiver;
import com.lenovo.anyshare.MusicViewObserver;
import com.lenovo.anyshare.MusicViewReloader;
import com.lenovo.anyshare.MusicLoadTask;
import com.lenovo.anyshare.ResourceUtils;
import com.lenovo.anyshare.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class MusicView extends BaseTabContentView implements View.OnClickListener {
	private Context context;
	private ListView gridList;
	private PinnedExpandableListView albumList;
	private PinnedExpandableListView artistList;
	private TextView infoText;
	private View progressView;
	private View contentView;

	/**
	 * Set by the first loadData and cleared by release, so repeated loadData calls don't register
	 * twice and release unregisters only once.
	 */
	private boolean attached = false;
	private Button allButton;
	private Button artistButton;
	private Button albumButton;

	/**
	 * Tab index used by selectTab: 0 is all tracks, 1 is artists, 2 is albums.
	 */
	private int currentTab = 0;
	private List allItems;
	private List artistItems;
	private List albumItems;
	private MusicListAdapter gridAdapter;
	private MusicArtistAdapter artistAdapter;
	private MusicAlbumAdapter albumAdapter;

	/**
	 * Built during field initialisation with a reference to this view, so it exists before any
	 * constructor body runs and can be registered at any time.
	 */
	private BroadcastReceiver mediaReceiver = new MusicMediaReceiver(this);

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the view, so posted
	 * work and the observer's callbacks run on that thread.
	 */
	public Handler handler = new Handler();
	private ContentObserver mediaObserver = new MusicViewObserver(this, handler);
	/**
	 * Public so code outside this class can post it to handler.
	 */
	public Runnable refreshRunnable = new MusicViewReloader(this);

	/**
	 * One container per tab, filled and read through the static set/get accessors rather than by
	 * this class.
	 */
	private ContentContainer allTask;
	private ContentContainer artistTask;
	private ContentContainer albumTask;

	private MediaProvider callback;

	public MusicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(context);
	}

	public MusicView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	public MusicView(Context context) {
		super(context);

		initView(context);
	}

	/**
	 * Static accessors for the load task, which lives in another package.
	 */
	public static MusicAlbumAdapter getAlbumAdapter(MusicView view) {
		return view.albumAdapter;
	}

	public static Button getAlbumTabView(MusicView view) {
		return view.albumButton;
	}

	public static List getAlbums(MusicView view) {
		return view.albumItems;
	}

	/**
	 * Returns the value it stores so a caller can assign and use the result in one expression;
	 * getters and setters below follow the same pattern.
	 */
	public static List setAlbums(MusicView view, List value) {
		view.albumItems = value;
		return value;
	}

	public static ContentContainer getAlbumsContainer(MusicView view) {
		return view.albumTask;
	}

	public static ContentContainer setAlbumsContainer(MusicView view, ContentContainer value) {
		view.albumTask = value;
		return value;
	}

	public static MusicArtistAdapter getArtistAdapter(MusicView view) {
		return view.artistAdapter;
	}

	public static Button getArtistTabView(MusicView view) {
		return view.artistButton;
	}

	public static List getArtists(MusicView view) {
		return view.artistItems;
	}

	public static List setArtists(MusicView view, List value) {
		view.artistItems = value;
		return value;
	}

	public static ContentContainer getArtistsContainer(MusicView view) {
		return view.artistTask;
	}

	public static ContentContainer setArtistsContainer(MusicView view, ContentContainer value) {
		view.artistTask = value;
		return value;
	}

	public static MediaProvider getContentLoader(MusicView view) {
		return view.callback;
	}

	public static View getContentView(MusicView view) {
		return view.contentView;
	}

	public static TextView getInfoView(MusicView view) {
		return view.infoText;
	}

	public static List getItems(MusicView view) {
		return view.allItems;
	}

	public static List setItems(MusicView view, List value) {
		view.allItems = value;
		return value;
	}

	public static MusicListAdapter getItemsAdapter(MusicView view) {
		return view.gridAdapter;
	}

	public static ContentContainer getItemsContainer(MusicView view) {
		return view.allTask;
	}

	public static ContentContainer setItemsContainer(MusicView view, ContentContainer value) {
		view.allTask = value;
		return value;
	}

	public static View getProgressView(MusicView view) {
		return view.progressView;
	}

	public static Context getViewContext(MusicView view) {
		return view.context;
	}

	/**
	 * Views are looked up by resource name through ResourceUtils rather than by generated ids, so
	 * each name must exist in the inflated layout or the matching field stays null.
	 */
	private final void initView(Context context) {
		this.context = context;

		// Passing this as the root attaches the inflated layout as children of this view, which is
		// why findViewById on the returned view finds them.
		View view = View.inflate(this.context,
				ResourceUtils.getResourceId(this.context, "layout", "anyshare_content_music_fragment"),
				this);

		this.gridList = ((ListView) view.findViewById(ResourceUtils.getResourceId(this.context, "id",
				"music_grid")));
		this.allItems = new ArrayList();
		this.gridAdapter = new MusicListAdapter(context, this.allItems);
		this.gridList.setAdapter(this.gridAdapter);

		this.albumList = ((PinnedExpandableListView) view.findViewById(ResourceUtils.getResourceId(
				this.context, "id", "music_album")));
		// Inflated with attachToRoot false so the list supplies layout params only; the header is
		// then handed to the list through setHeaderView.
		View albumHeaderView = LayoutInflater.from(context).inflate(
				ResourceUtils.getResourceId(this.context, "layout", "anyshare_content_music_album_header"),
				this.albumList, false);

		this.albumList.setHeaderView(albumHeaderView);
		this.albumItems = new ArrayList();
		this.albumAdapter = new MusicAlbumAdapter(context, this.albumItems, this.albumList);
		this.albumAdapter.setListener(listener);
		this.albumList.setAdapter(this.albumAdapter);
		// A null indicator removes the default expand/collapse arrow from the group rows.
		this.albumList.setGroupIndicator(null);
		// 8 is View.GONE. The grouped lists start hidden, and selectTab decides which list is
		// shown.
		this.albumList.setVisibility(8);

		this.artistList = ((PinnedExpandableListView) view.findViewById(ResourceUtils.getResourceId(
				this.context, "id", "music_artist")));
		View artistHeaderView = LayoutInflater.from(context).inflate(
				ResourceUtils.getResourceId(this.context, "layout", "anyshare_content_music_artist_header"),
				this.artistList, false);

		this.artistList.setHeaderView(artistHeaderView);
		this.artistItems = new ArrayList();
		this.artistAdapter = new MusicArtistAdapter(context, this.artistItems, this.artistList);
		this.artistAdapter.setListener(listener);
		this.artistList.setAdapter(this.artistAdapter);
		this.artistList.setGroupIndicator(null);
		this.artistList.setVisibility(8);

		this.infoText = ((TextView) view.findViewById(ResourceUtils.getResourceId(this.context, "id",
				"music_info")));
		this.progressView = view.findViewById(ResourceUtils.getResourceId(this.context, "id", "music_progress"));
		this.contentView = view.findViewById(ResourceUtils.getResourceId(this.context, "id", "music_content"));
		this.allButton = ((Button) view.findViewById(ResourceUtils.getResourceId(this.context, "id",
				"music_all_button")));
		this.artistButton = ((Button) view.findViewById(ResourceUtils.getResourceId(this.context, "id",
				"music_artist_button")));
		this.albumButton = ((Button) view.findViewById(ResourceUtils.getResourceId(this.context, "id",
				"music_album_button")));

		this.allButton.setOnClickListener(this);
		this.artistButton.setOnClickListener(this);
		this.albumButton.setOnClickListener(this);

		// Must come last, because selectTab touches the buttons and all three lists assigned above
		// and would throw on any that were still null.
		selectTab(this.currentTab);
	}

	@Override
	public void loadData(Context context, MediaProvider provider) {
		// Only the first call takes effect. Later calls are ignored until release clears the flag.
		if (!(this.attached)) {
			this.attached = true;
			this.callback = provider;
			this.gridAdapter.setSource(this.callback);
			this.artistAdapter.setSource(this.callback);
			this.albumAdapter.setSource(this.callback);

			// false marks the initial load; reload passes true instead.
			scanMedia(false);

			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.MEDIA_MOUNTED");
			filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
			// Mount and unmount broadcasts carry a file: URI, so without this scheme the filter
			// would not match them.
			filter.addDataScheme("file");

			context.registerReceiver(this.mediaReceiver, filter);
			// notifyForDescendants is true, so changes to individual track URIs under the external
			// audio URI also reach the observer.
			context.getContentResolver().registerContentObserver(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, this.mediaObserver);
		}
	}

	@Override
	public void release(Context context) {
		// Unregisters only when loadData actually registered. Unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		if (this.attached) {
			context.getContentResolver().unregisterContentObserver(this.mediaObserver);
			context.unregisterReceiver(this.mediaReceiver);
			this.attached = false;
		}
	}

	@Override
	public void onClick(View view) {
		// The ids are looked up by name on every click. A click from any other view matches no
		// branch and is ignored.
		if (view.getId() == ResourceUtils.getResourceId(this.context, "id", "music_all_button")) {
			selectTab(0);
		} else if (view.getId() == ResourceUtils.getResourceId(this.context, "id", "music_artist_button")) {
			selectTab(1);
		} else if (view.getId() == ResourceUtils.getResourceId(this.context, "id", "music_album_button"))
			selectTab(2);
	}

	/**
	 * Resets all three buttons first and then highlights only the chosen one, so one button at
	 * most looks pressed. An index outside 0–2 resets the styles but leaves list visibility
	 * unchanged.
	 */
	private void selectTab(int cur) {
		this.currentTab = cur;
		updateTabStyles();

		switch (this.currentTab) {
		case 0:
			// 0 is View.VISIBLE. The flat list is not scrolled back, so it keeps its position
			// between tab switches.
			this.gridList.setVisibility(0);
			this.artistList.setVisibility(8);
			this.albumList.setVisibility(8);
			this.allButton.setBackgroundResource(ResourceUtils.getResourceId(this.context, "drawable",
					"anyshare_content_bottom_tab_btn_left_pressed"));
			this.allButton.setTextColor(-2472936);
			setContentView(this.gridList);
			break;
		case 1:
			this.gridList.setVisibility(8);
			this.artistList.setVisibility(0);
			this.albumList.setVisibility(8);
			this.artistList.reset();
			// Each time the artist tab is chosen, the list scrolls back to its first row.
			this.artistList.setSelection(0);
			this.artistButton.setBackgroundResource(ResourceUtils.getResourceId(this.context, "drawable",
					"anyshare_content_bottom_tab_btn_right_pressed"));
			this.artistButton.setTextColor(-2472936);
			setContentView(this.artistList);
			break;
		case 2:
			this.gridList.setVisibility(8);
			this.artistList.setVisibility(8);
			this.albumList.setVisibility(0);
			this.albumList.reset();
			this.albumList.setSelection(0);
			this.albumButton.setBackgroundResource(ResourceUtils.getResourceId(this.context, "drawable",
					"anyshare_content_bottom_tab_btn_right_pressed"));
			this.albumButton.setTextColor(-2472936);
			setContentView(this.albumList);
		}
	}

	private void updateTabStyles() {
		this.allButton.setBackgroundResource(ResourceUtils.getResourceId(this.context, "drawable",
				"anyshare_content_bottom_tab_left_btn"));
		this.allButton.setTextColor(-13421773);
		this.artistButton.setBackgroundResource(ResourceUtils.getResourceId(this.context, "drawable",
				"anyshare_content_bottom_tab_right_btn"));
		this.artistButton.setTextColor(-13421773);
		this.albumButton.setBackgroundResource(ResourceUtils.getResourceId(this.context, "drawable",
				"anyshare_content_bottom_tab_right_btn"));
		this.albumButton.setTextColor(-13421773);
	}

	@Override
	public void reload() {
		scanMedia(true);
	}

	public void scanMedia(boolean refresh) {
		// Every call queues a new MusicLoadTask on the taskQueue shared by BaseTabContentView.
		// Nothing here drops a scan that is already pending.
		TaskExecutor.execute(BaseTabContentView.taskQueue, new MusicLoadTask(this, refresh));
	}
}
