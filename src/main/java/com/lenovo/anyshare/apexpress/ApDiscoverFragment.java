/*
 * Shows nearby devices found by a scan, lets the user pick one, and switches among three panels:
 * discovering, connecting (with a progress or an error area) and timeout. onViewCreated caches the
 * views, shows a zero count and arms a 30-second timer. onServiceReady registers the scan,
 * connection and user listeners and starts the manager, and onDestroyView removes them again. The
 * listener objects get this fragment and drive it through the static helpers at the bottom, which
 * read and write the user list, the connected flag, the selected user id and the two AtomicBoolean
 * flags. The timer is only armed while no device is listed and no connection has begun.
 */
package com.lenovo.anyshare.apexpress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.anyshare.ApScanListener;
import com.lenovo.anyshare.AvatarResolver;
import com.lenovo.anyshare.CallbackTask;
import com.lenovo.anyshare.ConnectingListener;
import com.lenovo.anyshare.Device;
import com.lenovo.anyshare.DiscoverItemClickListener;
import com.lenovo.anyshare.DiscoverTaskFinishedCallback;
import com.lenovo.anyshare.DiscoverUserListener;
import com.lenovo.anyshare.HistoryController;
import com.lenovo.anyshare.Logger;
import com.lenovo.anyshare.NetworkListener;
import com.lenovo.anyshare.Preconditions;
import com.lenovo.anyshare.ResourceUtils;
import com.lenovo.anyshare.ServiceFragment;
import com.lenovo.anyshare.SizeFormatter;
import com.lenovo.anyshare.TaskExecutor;
import com.lenovo.anyshare.ToneConnectingListener;
import com.lenovo.anyshare.TransferRepository;
import com.lenovo.anyshare.UserEventListener;
import com.lenovo.anyshare.UserSelectionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApDiscoverFragment extends ServiceFragment {
    /**
     * Written and read only through setConnected and isConnected.
     */
    private boolean connected = false;
    /**
     * The chosen device's id, kept so that a callback registered later still receives it.
     */
    private String userId = null;
    private View discoverView;
    private View connectView;
    private View timeoutView;

    /**
     * Eight fixed slots matching the item0 to item7 views; refreshUserList shows at most this many
     * devices.
     */
    private View[] itemViews = new View[8];
    /**
     * Holds Device objects and is replaced as a whole through setUsers rather than edited in
     * place.
     */
    private List users = new ArrayList();

    private UserSelectionListener discoverCallback;

    /**
     * compareAndSet on this flag keeps at most one timer pending at a time.
     */
    private AtomicBoolean timerStarted = new AtomicBoolean(false);
    /**
     * Once this is true, startTimer no longer schedules a timeout.
     */
    private AtomicBoolean connectStarted = new AtomicBoolean(false);

    /**
     * Set by attachService, which reveals listArea there only when users are already present.
     */
    private boolean listVisible = false;
    private View listArea;
    private View progressArea;
    private View errorArea;

    private CallbackTask discoverTimer = new DiscoverTaskFinishedCallback(
            this);

    private View.OnClickListener itemClickListener = new DiscoverItemClickListener(this);

    private NetworkListener connectListener = new ApScanListener(this);

    private UserEventListener userListener = new DiscoverUserListener(this);

    private ToneConnectingListener discoverListener = new ConnectingListener(
            this);

    public void setDiscoverCallback(UserSelectionListener cb) {
        // Rejects null with the given message; the callback is cleared again in onDestroyView.
        Preconditions.checkNotNull(cb,
                "Error: setDiscoverCallback(): DiscoverCallback should not be NULL!");
        this.discoverCallback = cb;
        Logger.d("UI.ApDiscoverFragment", "setDiscoverCallback: user id: "
                + userId);
        // Replays a selection made before the callback was set, so it is not lost.
        if (userId != null) {
            discoverCallback.onUserIdSelected(userId);
        }
    }

    @Override
    public void onServiceReady() {
        Preconditions.checkNotNull(manager);
        manager.addCallback(connectListener);
        manager.addObserver(discoverListener);
        TransferRepository.addListener(userListener);
        // Scanning starts once the listeners are in place, so the first results reach them.
        manager.start();
    }

    public void attachService() {
        // If users is empty at this point, listArea keeps its current visibility.
        this.listVisible = true;
        if (!users.isEmpty()) {
            listArea.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.v("UI.ApDiscoverFragment", "onCreateView()");
        //容器布局
        View v = inflater.inflate(
               ResourceUtils.getResourceId(getActivity(), "layout",
                        "anyshare_fragment_discover"), container, false);
        return v;
    }

    @Override
    public void onDestroyView() {
        Logger.v("UI.ApDiscoverFragment", "onDestroyView()");
        TransferRepository.removeListener(userListener);

        // The listeners are added only in onServiceReady; this check guards against a manager that
        // was never set.
        if (manager != null) {
            manager.removeCallback(connectListener);
            manager.removeObserver(discoverListener);
        }
        // After this, getDiscoverCallback returns null until setDiscoverCallback is called again.
        this.discoverCallback = null;

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.v("UI.ApDiscoverFragment", "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);

        discoverView = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "id", "discover"));
        connectView = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "id", "connect"));
        timeoutView = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "id", "timeout"));

        listArea = view.findViewById(ResourceUtils.getResourceId(getActivity(), "id",
                "listarea"));
        itemViews[0] = view.findViewById(ResourceUtils.getResourceId(
                getActivity(), "id", "item0"));
        itemViews[1] = view.findViewById(ResourceUtils.getResourceId(
                getActivity(), "id", "item1"));
        itemViews[2] = view.findViewById(ResourceUtils.getResourceId(
                getActivity(), "id", "item2"));
        itemViews[3] = view.findViewById(ResourceUtils.getResourceId(
                getActivity(), "id", "item3"));
        itemViews[4] = view.findViewById(ResourceUtils.getResourceId(
                getActivity(), "id", "item4"));
        itemViews[5] = view.findViewById(ResourceUtils.getResourceId(
                getActivity(), "id", "item5"));
        itemViews[6] = view.findViewById(ResourceUtils.getResourceId(
                getActivity(), "id", "item6"));
        itemViews[7] = view.findViewById(ResourceUtils.getResourceId(
                getActivity(), "id", "item7"));

        progressArea = view.findViewById(ResourceUtils.getResourceId(
                getActivity(), "id", "prog_area"));
        errorArea = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "id", "error_area"));

        // The count starts at zero items and zero bytes. The timer is then armed, so a view that
        // finds no devices times out after 30 seconds.
        showCount(0, 0L);
        startTimer();
    }

    /**
     * Fills the anyshare_discover_info format string with the item count and the size formatted by
     * SizeFormatter. getView must be non-null, so this works only between onViewCreated and
     * onDestroyView.
     */
    public void showCount(int cnt, long size) {
        TextView tv = (TextView) getView().findViewById(
                ResourceUtils.getResourceId(getActivity(), "id", "count"));
        String content = getString(ResourceUtils.getResourceId(getActivity(),
                "string", "anyshare_discover_info"), cnt, SizeFormatter
                .format(size));
        tv.setText(content);
    }

    /**
     * Makes connectView the only visible panel; showConnecting and showErrorView then choose which
     * of its two inner areas shows.
     */
    private void showProgress() {
        discoverView.setVisibility(View.INVISIBLE);
        connectView.setVisibility(View.VISIBLE);
        timeoutView.setVisibility(View.INVISIBLE);
    }

    private void showConnecting(String deviceName) {

        showProgress();
        ((TextView) progressArea.findViewById(ResourceUtils.getResourceId(
                getActivity(), "id", "progressinfo"))).setText(getResources()
                .getString(
                        ResourceUtils.getResourceId(getActivity(), "string",
                                "anyshare_connect_connecting"),
                        deviceName));

        progressArea.setVisibility(View.VISIBLE);
        errorArea.setVisibility(View.INVISIBLE);
    }

    /**
     * id is a string resource id that is passed straight to setText.
     */
    private void showErrorView(int id) {
        showProgress();
        ((TextView) errorArea.findViewById(ResourceUtils.getResourceId(getActivity(),
                "id", "error_msg"))).setText(id);
        progressArea.setVisibility(View.INVISIBLE);
        errorArea.setVisibility(View.VISIBLE);
    }

    private void showDiscover() {
        discoverView.setVisibility(View.VISIBLE);
        connectView.setVisibility(View.INVISIBLE);
        timeoutView.setVisibility(View.INVISIBLE);
    }

    private void showTimeout() {
        discoverView.setVisibility(View.INVISIBLE);
        connectView.setVisibility(View.INVISIBLE);
        timeoutView.setVisibility(View.VISIBLE);
    }

    private void refreshUserList() {
        // Example: with 3 users, slots 0 to 2 show names and avatars and slots 3 to 7 are hidden.
        // Users past the eighth are not shown at all.
        int size = users.size();
        for (int i = 0; i < 8; i++) {
            if (i >= size) {
                itemViews[i].setVisibility(View.INVISIBLE);
            } else {
                itemViews[i].setVisibility(View.VISIBLE);
                Device d = (Device) users.get(i);
                TextView tv = (TextView) itemViews[i].findViewById(ResourceUtils
                        .getResourceId(getActivity(), "id", "txt_nickname"));
                ImageView iv = (ImageView) itemViews[i].findViewById(ResourceUtils
                        .getResourceId(getActivity(), "id", "img_avatar"));
                iv.setImageResource(AvatarResolver.getAvatarResource(d.getIcon()));
                tv.setText(d.getName());
                // Each avatar carries its Device as its tag, and every slot shares the one
                // itemClickListener.
                iv.setTag(d);
                iv.setOnClickListener(itemClickListener);
            }
        }
    }

    private void startTimer() {
        // No timeout is scheduled once a connection attempt has begun, nor while any devices are
        // listed.
        if (connectStarted.get()) {
            return;
        }
        if (!users.isEmpty()) {
            return;
        }

        if (timerStarted.compareAndSet(false, true)) {
            Logger.d("UI.ApDiscoverFragment",
                    "timer is starting.");
            // After 30000 ms (30 s) discoverTimer runs, unless stopTimer cancels it first; a
            // cancelled task stays cancelled, so each timer is a new one.
            discoverTimer = new DiscoverTaskFinishedCallback(this);
            TaskExecutor.executeDelayed(discoverTimer, 30000L);
        }
    }

    private void stopTimer() {
        // Clearing the flag first lets a later startTimer schedule a fresh task; if no timer is
        // pending, nothing is cancelled.
        if (timerStarted.compareAndSet(true, false)) {
            Logger.d("UI.ApDiscoverFragment",
                    "timer is cancelled.");
            discoverTimer.cancel(false);
        }
    }

    /**
     * The static helpers below let the listener classes reach private state; the differently named
     * manager getters all return the same manager.
     */
    public static HistoryController getCommandSink(ApDiscoverFragment fragment) {
        return fragment.manager;
    }

    /**
     * Returns the value it stored, as setConnected and setUsers also do.
     */
    public static String setUserId(ApDiscoverFragment fragment, String userId2) {
        return fragment.userId = userId2;
    }

    public static boolean isConnected(ApDiscoverFragment fragment) {
        return fragment.connected;
    }

    public static AtomicBoolean getConnectStarted(ApDiscoverFragment fragment) {
        return fragment.connectStarted;
    }

    public static void scheduleTimer(ApDiscoverFragment fragment) {
        fragment.startTimer();
    }

    public static HistoryController getTaskRunner(ApDiscoverFragment fragment) {
        return fragment.manager;
    }

    public static void showDiscoverView(ApDiscoverFragment fragment) {
        fragment.showDiscover();
    }

    public static void showErrorMessage(ApDiscoverFragment fragment, int nameErrorId) {
        fragment.showErrorView(nameErrorId);
    }

    public static AtomicBoolean getTimerStarted(ApDiscoverFragment fragment) {
        return fragment.timerStarted;
    }

    public static String getUserId(ApDiscoverFragment fragment) {
        return fragment.userId;
    }

    public static void showTimeoutFor(ApDiscoverFragment fragment) {
        fragment.showTimeout();
    }

    public static View getListArea(ApDiscoverFragment fragment) {
        return fragment.listArea;
    }

    public static boolean isListShown(ApDiscoverFragment fragment) {
        return fragment.listVisible;
    }

    public static HistoryController getHub(ApDiscoverFragment fragment) {
        return fragment.manager;
    }

    public static boolean setConnected(ApDiscoverFragment fragment, boolean b) {
        fragment.connected = b;
        return b;
    }

    public static void cancelTimer(ApDiscoverFragment fragment) {
        fragment.stopTimer();
    }

    public static void showConnectingFor(ApDiscoverFragment fragment, String targetName) {
        fragment.showConnecting(targetName);
    }

    public static void updateUserList(ApDiscoverFragment fragment) {
        fragment.refreshUserList();
    }

    public static UserSelectionListener getDiscoverCallback(
            ApDiscoverFragment fragment) {
        return fragment.discoverCallback;
    }

    /**
     * Only replaces the list; refreshUserList must run before the slots show the change.
     */
    public static List setUsers(ApDiscoverFragment fragment, List list) {
        return fragment.users = list;
    }

    public static HistoryController getBridge(ApDiscoverFragment fragment) {
        return fragment.manager;
    }

    public static HistoryController getRouter(ApDiscoverFragment fragment) {
        return fragment.manager;
    }

    public static HistoryController getManager(ApDiscoverFragment fragment) {
        return fragment.manager;
    }

    public static HistoryController getService(ApDiscoverFragment fragment) {
        return fragment.manager;
    }
}
