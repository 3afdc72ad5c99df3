/*
 * Shows videos in a list inside a tab, with an info text and a progress view taken from the same
 * inflated layout. `loadData` takes effect only once per `registered` cycle: it stores the
 * provider, hands it to the adapter and queues a load task. It also registers a receiver for media
 * mount and unmount broadcasts and an observer on external video content. `release` undoes both
 * registrations and clears the flag, so calls must alternate, with `loadData` first. The static
 * accessors expose the private views, list and loader to other classes that are built with this
 * view.
 */
package com.lenovo.anyshare.content.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.anyshare.ContentContainer;
import com.lenovo.anyshare.MediaMountReceiver;
import com.lenovo.anyshare.MediaProvider;
import com.lenovo.anyshare.ResourceUtils;
import com.lenovo.anyshare.TaskExecutor;
import com.lenovo.anyshare.VideoListAdapter;
import com.lenovo.anyshare.VideosLoadTask;
import com.lenovo.anyshare.VideosViewObserver;
import com.lenovo.anyshare.VideosViewReloader;
import com.lenovo.anyshare.content.base.BaseTabContentView;

import java.util.ArrayList;
import java.util.List;

public class VideosView extends BaseTabContentView {
    private ListView videoList;
    private List videos;
    private VideoListAdapter adapter;
    private ContentContainer loader;
    private MediaProvider host;
    private TextView infoView;
    private View progressView;
    /**
     * Guards the register/unregister pair. It is set before the receiver and observer are
     * registered, so a nested or repeated `loadData` returns without registering twice.
     */
    private boolean registered = false;

    public VideosView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public VideosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideosView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * These static accessors are the only route other classes have to this view's private state.
     * Each setter returns the value it stored.
     */
    public static ContentContainer getItemsContainer(VideosView view) {
        return view.loader;
    }

    public static ContentContainer setItemsContainer(VideosView view, ContentContainer loader) {
        view.loader = loader;
        return loader;
    }

    public static List setItems(VideosView view, List videos) {
        view.videos = videos;
        return videos;
    }

    public static MediaProvider getContentLoader(VideosView view) {
        return view.host;
    }

    public static List getItems(VideosView view) {
        return view.videos;
    }

    public static VideoListAdapter getItemsAdapter(VideosView view) {
        return view.adapter;
    }

    public static TextView getInfoView(VideosView view) {
        return view.infoView;
    }

    public static ListView getListView(VideosView view) {
        return view.videoList;
    }

    public static View getProgressView(VideosView view) {
        return view.progressView;
    }

    private void initViews(Context context) {
        // Inflating with `this` as root attaches the layout to this view. The ids below are then
        // found by name through `ResourceUtils` at run time, not through generated constants.
        View view = View.inflate(context, ResourceUtils.getResourceId(getContext(), "layout", "anyshare_content_video_fragment"), this);
        videoList = (ListView) view.findViewById(ResourceUtils.getResourceId(getContext(), "id", "video_list"));
        // The adapter wraps this list instance. setItems replaces the field without re-binding
        // the adapter, so the adapter keeps whatever list it was given here.
        videos = new ArrayList();
        adapter = new VideoListAdapter(context, videos);
        videoList.setAdapter(adapter);
        setContentView(videoList);
        infoView = (TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "id", "video_info"));
        progressView = view.findViewById(ResourceUtils.getResourceId(getContext(), "id", "video_progress"));
    }

    @Override
    public void reload() {
        // A user-triggered reload asks for the progress view (`true`), while the first load from
        // `loadData` passes `false`.
        refreshVideos(true);
    }

    public void refreshVideos(boolean showProgress) {
        // The load is queued on the `taskQueue` static of `BaseTabContentView` rather than run
        // inline, and the progress flag travels inside the task.
        TaskExecutor.execute(BaseTabContentView.taskQueue, new VideosLoadTask(this, showProgress));
    }

    private BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);
    /**
     * The no-argument `Handler` binds to the Looper of the thread that constructs this view, so
     * construction must happen on a Looper thread such as the UI thread. The observer below is
     * given this handler.
     */
    public Handler handler = new Handler();
    private ContentObserver mediaObserver = new VideosViewObserver(this, handler);
    public Runnable refreshRunnable = new VideosViewReloader(this);

    @Override
    public void loadData(Context context, MediaProvider host) {
        // Only the first call after construction or after `release` stores `host`; a later call
        // with a different provider is ignored until `release` runs.
        if (!registered) {
            registered = true;
            this.host = host;
            adapter.setSource(host);
            refreshVideos(false);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
            intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
            // Media mount intents carry a file data URI, and a filter with no data scheme matches
            // only intents without data, so without this scheme the receiver would never fire.
            intentFilter.addDataScheme("file");
            context.registerReceiver(mediaReceiver, intentFilter);
            // `notifyForDescendants` is `true`, so changes to individual video rows under the
            // external content URI also reach the observer, not only changes to the URI itself.
            context.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        }
    }

    @Override
    public void release(Context context) {
        // The flag is cleared after unregistering, so a later loadData call registers and
        // loads again, and a repeated call here does nothing.
        if (registered) {
            registered = false;
            // `release` must get the same `Context` that `loadData` registered with, because
            // `unregisterReceiver` throws `IllegalArgumentException` for a receiver that context
            // never registered.
            context.getContentResolver().unregisterContentObserver(mediaObserver);
            context.unregisterReceiver(mediaReceiver);
        }
    }
}
