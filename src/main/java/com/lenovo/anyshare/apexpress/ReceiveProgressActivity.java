/*
 * Runs the receiving side of a transfer: it waits for a sender, lists incoming items with their
 * progress, and opens a completed item the user selects. onCreate sets up the title, the sound
 * toggle, the user's own nickname and avatar, and a receiver for clear-history broadcasts.
 * onServiceReady either reports that access-point mode is unsupported, or registers the status,
 * connection and user listeners and starts receiving. serviceBound records which branch ran, so
 * that onDestroy and confirmExit know whether there is anything to undo. The listener and callback
 * classes get this activity and act on it through the static helpers at the end, most of which
 * hand back the controller or one of the item collections.
 */
package com.lenovo.anyshare.apexpress;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.anyshare.Analytics;
import com.lenovo.anyshare.ApNotSupportedCallback;
import com.lenovo.anyshare.AppContent;
import com.lenovo.anyshare.AvatarProvider;
import com.lenovo.anyshare.AvatarResolver;
import com.lenovo.anyshare.CacheManager;
import com.lenovo.anyshare.ConfirmDialog;
import com.lenovo.anyshare.ContentContainer;
import com.lenovo.anyshare.ContentType;
import com.lenovo.anyshare.ContentUtils;
import com.lenovo.anyshare.DeviceInfo;
import com.lenovo.anyshare.FileBrowserFragment;
import com.lenovo.anyshare.HistoryController;
import com.lenovo.anyshare.ItemFailureCallback;
import com.lenovo.anyshare.ItemKind;
import com.lenovo.anyshare.ItemRetryCallback;
import com.lenovo.anyshare.ListenerHost;
import com.lenovo.anyshare.NetworkListener;
import com.lenovo.anyshare.OnCheckChangeListener;
import com.lenovo.anyshare.OpenTaskCallback;
import com.lenovo.anyshare.PackageUtils;
import com.lenovo.anyshare.ProgressContentActivity;
import com.lenovo.anyshare.ProgressItem;
import com.lenovo.anyshare.ReceiveCancelListener;
import com.lenovo.anyshare.ReceiveFromTitleCallback;
import com.lenovo.anyshare.ReceiveProgressListener;
import com.lenovo.anyshare.ReceiveProgressReceiver;
import com.lenovo.anyshare.ReceiveRefreshCallback;
import com.lenovo.anyshare.ReceiveServerStatusListener;
import com.lenovo.anyshare.ReceiveStateUpdateCallback;
import com.lenovo.anyshare.ReceiveStorageCheckTask;
import com.lenovo.anyshare.ReceiveUserEventListener;
import com.lenovo.anyshare.ReceiveViewSetupCallback;
import com.lenovo.anyshare.ResourceUtils;
import com.lenovo.anyshare.SoundSettingListener;
import com.lenovo.anyshare.TaskExecutor;
import com.lenovo.anyshare.TrafficStats;
import com.lenovo.anyshare.TransferItem;
import com.lenovo.anyshare.TransferListenerApi;
import com.lenovo.anyshare.TransferManager;
import com.lenovo.anyshare.TransferRepository;
import com.lenovo.anyshare.UserEventListener;
import com.lenovo.anyshare.VolumeHelper;
import com.lenovo.anyshare.WifiApHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiveProgressActivity extends ProgressContentActivity {
    /**
     * A checkable view whose state mirrors the stored sound setting; changes are reported to
     * soundChangeListener.
     */
    private ListenerHost soundButton;

    /**
     * Every item here is posted again through postItemStart on each onResume; removeItem takes
     * entries out.
     */
    private List pendingItems = new ArrayList();
    private Map itemsById = new HashMap();
    private Map itemsByPath = new HashMap();

    /**
     * Only written and read through setReceivingFor and isReceiving.
     */
    private boolean receiving = false;

    private DeviceInfo currentSession = null;
    private Map progressMap = new HashMap();

    private BroadcastReceiver clearHistoryReceiver = new ReceiveProgressReceiver(
            this);

    private TransferListenerApi statusListener = new ReceiveProgressListener(
            this);

    private NetworkListener connectListener = new ReceiveServerStatusListener(
            this);

    private UserEventListener userListener = new ReceiveUserEventListener(
            this);

    private OnCheckChangeListener soundChangeListener = new SoundSettingListener(
            this);

    /**
     * True only after onServiceReady took the supported branch; it guards listener removal in
     * onDestroy and the exit confirmation.
     */
    private boolean serviceBound = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through confirmExit instead of closing at once. The volume keys adjust volume
        // through VolumeHelper and are consumed, so the base class does not also handle them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            VolumeHelper.adjustVolume(this, AudioManager.ADJUST_RAISE);
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            VolumeHelper.adjustVolume(this, AudioManager.ADJUST_LOWER);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onServiceReady() {

        // When access-point mode is unsupported, no listener is registered here, so serviceBound
        // stays false and onDestroy skips the removal.
        if (!WifiApHelper.isApSupported()) {
            this.serviceBound = false;
            TaskExecutor.execute(new ApNotSupportedCallback(this));
        } else {
            // An already started controller gets the sound state posted here, and setReceiving is
            // skipped for it below.
            if (controller.isStarted()) {
                postReceiveSound(true);
            }

            // Record 0 is cast to TransferManager; onDestroy and removeItem use the same cast to
            // reach the status listener and the tasks.
            TransferManager mts = (TransferManager) controller
                    .getRecord(0);
            mts.addRequest(statusListener);

            controller.addCallback(connectListener);
            TransferRepository.addListener(userListener);

            controller.setVisible(AvatarProvider.isSoundEnabled(this));
            // The device starts waiting for senders here, unless it already is.
            if (!controller.isStarted()) {
                controller.setReceiving(true);
            }

            this.serviceBound = true;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // controller can be null before the service is ready, hence the checks in both onPause and
        // onResume.
        if (controller != null) {
            controller.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controller != null) {
            controller.reset();
        }
        for (ProgressItem item : (List<ProgressItem>) pendingItems) {
            postItemStart(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = ResourceUtils.getResourceId(this, "layout",
                "anyshare_activity_receive"); 
        setContentView(id);

        id = ResourceUtils.getResourceId(this, "string",
                "anyshare_receive_wait_title");
        setTitleRes(id); 
        TextView rightButton = getRightButton();
        rightButton.setVisibility(View.GONE);

        id = ResourceUtils.getResourceId(this, "id", "receive_sound_button"); 
        soundButton = (ListenerHost) findViewById(id);
        // The initial checked state comes from the stored preference, and the listener is attached
        // afterwards, so this initial value is not reported to it.
        soundButton.setChecked(AvatarProvider.isSoundEnabled(this));
        soundButton.setListener(soundChangeListener);

        showSelfInfo();

        initViews();

        // Registered unconditionally here and unregistered unconditionally in onDestroy, so the
        // pair stays balanced whether or not the service became ready.
        IntentFilter f = new IntentFilter();
        f.addAction("com.lenovo.anyshare.intent.CLEARHISTORY"); 
        this.registerReceiver(clearHistoryReceiver, f);

        // The caller-info event is sent only when Analytics.getCallerInfo returns a map.
        HashMap map = Analytics.getCallerInfo(this);
        if (map != null) {
            Analytics.getInstance()
                    .onEvent(this, "CallerInfoReceive", map); 
        }
    }

    @Override
    protected void onDestroy() {
        this.unregisterReceiver(clearHistoryReceiver);
        // Removes only what onServiceReady registered; when serviceBound is false, none of these
        // listeners were added.
        if (serviceBound == true) {
            if (controller != null) {
                TransferManager mts = (TransferManager) controller
                        .getRecord(0);
                mts.removeRequest(statusListener);
                controller.removeCallback(connectListener);
                controller.refresh();
            }
            TransferRepository.removeListener(userListener);
        }

        CacheManager.getInstance().clear();
        clearItems();
        super.onDestroy();
    }

    /**
     * The screen starts out waiting for a sender; the progress list shows once items arrive.
     */
    private void initViews() {
        findViewById(ResourceUtils.getResourceId(this, "id", "receive_progress")).setVisibility(View.GONE);
        findViewById(ResourceUtils.getResourceId(this, "id", "receive_hotpot_stop")).setVisibility(View.GONE);
    }

    /**
     * Forgets the items that are done; those on the list stay.
     */
    private void clearItems() {
        itemsByPath.clear();
    }

    private void showSelfInfo() {
        String nickName = AvatarProvider.getNickname(this);

        int id = ResourceUtils.getResourceId(this, "id",
                "receive_nick_name"); 
        TextView nickTv = (TextView) findViewById(id);
        nickTv.setText(getString(
                ResourceUtils.getResourceId(this, "string",
                        "anyshare_receive_nickname"),  
                nickName));

        id = ResourceUtils.getResourceId(this, "id", "receive_self_img"); 
        // The avatar comes from the repository's local user, while the nickname above comes from
        // AvatarProvider.
        int icon = TransferRepository.getLocalUser().avatarIndex;
        ImageView avatarImg = (ImageView) findViewById(id);
        avatarImg.setBackgroundResource(AvatarResolver.getAvatarResource(icon));
    }

    @Override
    protected void onReturnClick() {
        confirmExit();
    }

    @Override
    protected void onRightClick() {
    }

    private void postReceiveSound(boolean userChange) {
        TaskExecutor.execute(new ReceiveStateUpdateCallback(this,
                userChange));
    }

    private void updateSoundSetting(boolean userSay) {
        TaskExecutor.execute(new ReceiveFromTitleCallback(this));
    }

    private void confirmExit() {
        // When serviceBound is false the activity finishes at once. Otherwise a ConfirmDialog
        // built by ReceiveCancelListener and tagged "quit" asks first, using the finish-receive
        // title as its message.
        if (serviceBound) {
            Bundle args = new Bundle();
            int id = ResourceUtils.getResourceId(this, "string",
                    "anyshare_progress_finish_receive_dialog_title");
            args.putString("msg", getString(id));

            ConfirmDialog d = new ReceiveCancelListener(
                    this);
            d.setArguments(args);
            d.show(this.getSupportFragmentManager(), "quit");
        } else {
            finish();
        }
    }

    private void removeItem(ProgressItem item) {
        TransferItem task = item.task;
        // Items without a task are ignored. Otherwise the task is removed from the manager and its
        // size is recorded in TrafficStats with false. The item is then dropped from the pending
        // list and the maps, and a list refresh is posted.
        if (task != null) {
            TransferManager mts = (TransferManager) controller
                    .getRecord(0);
            mts.removeTask(task.getId());
            TrafficStats.getInstance().record(task.getDeviceId(), task.getId(), task.getSize(), false);
            pendingItems.remove(item);
            itemsById.remove(task.getId());
            itemsByPath.remove(task.getId());
            TaskExecutor.execute(new ReceiveRefreshCallback(this));
        }
    }

    /**
     * Each post helper here hands a callback built on this activity to TaskExecutor.execute.
     */
    private void postRefreshList() {
        TaskExecutor.execute(new ReceiveViewSetupCallback(this));
    }

    private void postItemUpdate(ProgressItem item) {
        TaskExecutor.execute(new ItemFailureCallback(this, item));
    }

    private void postItemStart(ProgressItem item) {
        TaskExecutor.execute(new ItemRetryCallback(this, item));
    }

    private void openBrowser(ContentContainer cc, boolean flag,
            ContentType t) {
        // A null container gets a short toast instead of a browser.
        if (cc == null) {
            Toast t2 = Toast.makeText(
                    this,
                    ResourceUtils.getResourceId(this, "string",
                            "anyshare_history_toast_open_failed"),
                    Toast.LENGTH_SHORT);
            t2.show();
            return;
        } else {
            // The container, the flag and the content type are set before the fragment is shown
            // under the tag "browser".
            FileBrowserFragment fb = new FileBrowserFragment();
            fb.setPendingState(cc, flag, t);
            fb.show(this.getSupportFragmentManager(), "browser");
        }
    }

    @Override
    public void updateItem(ProgressItem item) {
        // An item whose transferred count is below its total goes to removeItem. For example, 40
        // of 100 bytes removes the item, and only 100 of 100 reaches the open logic below.
        if (item.transferred < item.total) {
            removeItem(item);
        } else {
            TransferItem task = item.task;
            if (task != null) {
                ItemKind category = task.getKind();
                // Collections open in the file browser. The content type is null when the
                // container is null, and openBrowser then shows the failure toast.
                if (category == ItemKind.COLLECTION) {
                    openBrowser(task.getContainer(), true, task.getContainer() == null ? null
                            : task.getContainer().getContentType());
                } else {
                    // Nothing happens unless the content exists and the media item has a local
                    // file.
                    if (task.getContent() != null && task.getMediaItem().hasLocalFile()) {
                        ContentType type = task.getContent().getContentType();
                        // Non-app content is opened directly with its MIME type.
                        if (type != ContentType.APP ) {
                            ContentUtils.openItem(this, task.getMediaItem(), task.getMimeType());
                            return;
                        }
                        AppContent al = (AppContent) task.getContent();
                        boolean onlyUpdate = false;
                        PackageInfo pi = null;

                        // A missing package throws NameNotFoundException and leaves pi null, which
                        // is treated as not installed.
                        try {
                            pi = this.getPackageManager().getPackageInfo(al.getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Example: an installed versionCode of 12 with a received 10 gives
                        // onlyUpdate true, so the file is opened directly. A received 13 leaves
                        // onlyUpdate false.
                        if ((pi != null && pi.versionCode >= al.getVersionCode())) {
                            onlyUpdate = true;
                        }
                        // The auto-prompt setting is only consulted when the app is missing or outdated
                        boolean autoPrompt = onlyUpdate == false && PackageUtils.isAutoPromptEnabled(this);
                        if (!autoPrompt) {
                           ContentUtils.openItem(this, task.getMediaItem(), task.getMimeType());
                        } else {
                            // With auto-prompt on, an open task and a storage check for this item
                            // are posted instead of opening the file.
                            TaskExecutor.execute(new OpenTaskCallback(this, al));
                            TaskExecutor.execute(new ReceiveStorageCheckTask(this, al, item));
                        }
                    }
                }
            }
        }
    }

    /**
     * The static helpers below give the listener and callback classes access to private state; the
     * differently named controller getters all return the same controller.
     */
    public static DeviceInfo getSession(ReceiveProgressActivity akt) {
        return akt.currentSession;
    }

    public static DeviceInfo setSession(ReceiveProgressActivity akt, DeviceInfo session) {
        akt.currentSession = session;
        return session;
    }

    public static void dispatchItemUpdate(ReceiveProgressActivity akt,
            ProgressItem item) {
        akt.refreshItem(item);
    }

    public static void setTitleFor(ReceiveProgressActivity akt, String s) {
        akt.setTitleText(s);
    }

    /**
     * setItemsFor, setPendingFor and setRemovedFor all append through addItems, while
     * setCompletedFor replaces the list through setItems.
     */
    public static void setItemsFor(ReceiveProgressActivity akt, List items) {
        akt.addItems(items);
    }

    public static void setSoundFor(ReceiveProgressActivity akt, boolean b) {
        akt.postReceiveSound(b);
    }

    public static List getPendingItems(ReceiveProgressActivity akt) {
        return akt.pendingItems;
    }

    public static void dispatchItemRemove(ReceiveProgressActivity akt, ProgressItem item) {
        akt.addItem(item);
    }

    public static void setStatusFor(ReceiveProgressActivity akt, String s) {
        akt.setTitleText(s);
    }

    public static void setPendingFor(ReceiveProgressActivity akt, List list) {
        akt.addItems(list);
    }

    public static boolean setReceivingFor(ReceiveProgressActivity akt, boolean b) {
        akt.receiving = b;
        return b;
    }

    public static HistoryController getTransferAgent(ReceiveProgressActivity akt) {
        return akt.controller;
    }

    public static void dispatchItemDone(ReceiveProgressActivity akt, ProgressItem item) {
        akt.addItem(item);
    }

    public static void setCompletedFor(ReceiveProgressActivity akt, List list) {
        akt.setItems(list);
    }

    public static void setSoundSettingFor(ReceiveProgressActivity akt, boolean b) {
        akt.updateSoundSetting(b);
    }

    public static HistoryController getTransferHost(ReceiveProgressActivity akt) {
        return akt.controller;
    }

    public static void dispatchItemStop(ReceiveProgressActivity akt, ProgressItem item) {
        akt.postItemStart(item);
    }

    public static void setRemovedFor(ReceiveProgressActivity akt, List list) {
        akt.addItems(list);
    }

    public static void applySound(ReceiveProgressActivity akt, boolean b) {
        akt.setLoading(b);
    }

    public static HistoryController getTransferPeer(ReceiveProgressActivity akt) {
        return akt.controller;
    }

    public static void dispatchItemFailure(ReceiveProgressActivity akt, ProgressItem item) {
        akt.postItemUpdate(item);
    }

    public static HistoryController getTransferHandle(ReceiveProgressActivity akt) {
        return akt.controller;
    }

    public static HistoryController getTransferService(ReceiveProgressActivity akt) {
        return akt.controller;
    }

    public static Map getProgressMap(ReceiveProgressActivity akt) {
        return akt.progressMap;
    }

    public static HistoryController getTransferRouter(ReceiveProgressActivity akt) {
        return akt.controller;
    }

    public static HistoryController getTransferBridge(ReceiveProgressActivity akt) {
        return akt.controller;
    }

    public static HistoryController getTransferQueue(ReceiveProgressActivity akt) {
        return akt.controller;
    }

    public static HistoryController getTransferAgentTwo(ReceiveProgressActivity akt) {
        return akt.controller;
    }

    public static Map getItemsById(ReceiveProgressActivity akt) {
        return akt.itemsById;
    }

    public static Map getItemsByPath(ReceiveProgressActivity akt) {
        return akt.itemsByPath;
    }

    public static boolean isReceiving(ReceiveProgressActivity akt) {
        return akt.receiving;
    }

    public static void triggerRefreshList(ReceiveProgressActivity akt) {
        akt.postRefreshList();
    }

    public static HistoryController getTransferDispatcher(
            ReceiveProgressActivity akt) {
        return akt.controller;
    }

    public static void triggerRemoveAll(ReceiveProgressActivity akt) {
        akt.removeAllItems();
    }

    /**
     * Runs the same clearItems that onDestroy calls, which empties only itemsByPath.
     */
    public static void triggerClear(ReceiveProgressActivity akt) {
        akt.clearItems();
    }
}
