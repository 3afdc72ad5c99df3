/*
 * Binds one transfer-history row to a HistoryItem: it fills the texts, avatar, progress bar and
 * thumbnail, and offers a per-row menu to clear the record, delete the file or open it. setState
 * must run first, because it picks the send-side or receive-side views, reads the thumbnail width
 * and attaches the click listeners. setShareItem then fills the row. Updates observed on the item
 * arrive through update, are queued on TaskExecutor and dispatched by event type to the progress,
 * thumbnail, error and completion handlers. Thumbnails load through a task that checks the row's
 * position, so a reused row does not show another item's image.
 */
package com.lenovo.anyshare;

import static com.lenovo.anyshare.Preconditions.checkArgument;
import static com.lenovo.anyshare.Preconditions.checkNotEmpty;
import static com.lenovo.anyshare.Preconditions.checkNotNull;
import static com.lenovo.anyshare.Preconditions.fail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.anyshare.widget.ReverseProgressBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Observable;

public class HistoryItemView implements HistoryRow {
    /**
     * The "common_view" child of rootView; every other view is looked up inside it.
     */
    private View itemView;
    private View rootView;
    HistoryItem item;
    private RelativeLayout thumbnailLayout;
    private TextView spliterDate;
    /**
     * Used for the per-row time; the separator shown for failed items uses its own date-only
     * format.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
            Locale.CHINA);
    private TextView nicknameView;
    private TextView timeView;
    private ImageView avatarView;
    private TextView fileNameView;
    private TextView fileSizeView;
    /**
     * The receive or send prefix string chosen in setState, joined with a space before the sender
     * name. It is null until setState runs.
     */
    private String prefix = null;
    ImageView thumbnailView;
    ImageView thumbnailFootnote;
    ReverseProgressBar progressBar;
    LinearLayout menuLayout;
    private LinearLayout clearRecordLayout;
    private LinearLayout deleteFileLayout;
    private LinearLayout executeLayout;
    TextView openText;
    /**
     * Width from the thumbnail's layout params, passed to the loaders as both width and height.
     */
    int thumbnailWidth;
    ItemStateListener listener;
    Context context;
    /**
     * List position of this row, -1 until setPosition is called; ThumbnailLoadTask compares
     * against it to drop results for a reused row.
     */
    int position = -1;

    /**
     * Called at the end of setState, after the views for the current direction are found; calling
     * it earlier would hit null views.
     */
    private void bindClickListeners(){
        thumbnailLayout.setOnClickListener(new ThumbnailClickListener());
        itemView.setOnClickListener(new MenuToggleListener());
        clearRecordLayout.setOnClickListener(new ClearRecordListener());
        deleteFileLayout.setOnClickListener(new DeleteFileListener());
        executeLayout.setOnClickListener(new OpenFileListener());
    }

    /**
     * Removes only the record: hideMenu passes delete=false to the listener. Clearing the checked
     * flag keeps the menu closed when the row is bound again.
     */
    class ClearRecordListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Analytics.getInstance().onEvent(context, "HistoryAction", "Clear");
            hideMenu(item, false);
            menuLayout.setVisibility(View.GONE);
            item.setChecked(false);
        }
    }

    class DeleteFileListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Analytics.getInstance().onEvent(context, "HistoryAction", "Remove");
            // delete=true is passed to the listener; setState shows this entry only on receive
            // rows.
            hideMenu(item, true);
            menuLayout.setVisibility(View.GONE);
            item.setChecked(false);
        }
    }

    /**
     * Tapping the row toggles its menu. The checked state is kept on the HistoryItem, so
     * setShareItem can restore the menu's visibility after the row is rebound.
     */
    class MenuToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                if (item.isChecked()) {
                    menuLayout.setVisibility(View.GONE);
                    item.setChecked(false);
                } else {
                    // Refreshed before showing, so the execute entry and its label match the
                    // file's current state.
                    refreshMenuState(item);
                    menuLayout.setVisibility(View.VISIBLE);
                    item.setChecked(true);
                    listener.onItemPressed(HistoryItemView.this);
                }
                // Runs both when the menu opens and when it closes; any exception is logged, not
                // thrown.
                listener.attachService();
            } catch (Exception e) {
                Logger.error("ItemView", e.getMessage());
            }
        }
    }
    class OpenFileListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Analytics.getInstance().onEvent(context, "HistoryAction", "View");
            performAction(item);
            menuLayout.setVisibility(View.GONE);
            item.setChecked(false);
        }
    }

    /**
     * Runs the same action as the menu's open entry but leaves the menu and the checked state
     * unchanged.
     */
    class ThumbnailClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            performAction(item);
        }
    }

    /**
     * Only the shared container is found here; the views for each direction are found later in
     * setState.
     */
    public HistoryItemView(Context context, View rootView) {
        this.rootView = rootView;
        this.context = context;
        itemView = this.rootView.findViewById(ResourceUtils.getResourceId(this.context, "id", "common_view"));
    }

    /**
     * Picks the string resource for the execute label from the kind, content type and MIME type.
     * Collections always get open. For FILE and PHOTO the MIME type "image/wallpaper" gives the
     * wallpaper label; otherwise FILE gets open and PHOTO gets review. MUSIC and VIDEO get play,
     * CONTACT gets import, and any other type fails the precondition.
     */
    private int getActionLabelId(TransferItem transferItem) {
        checkNotNull(transferItem);

        if (transferItem.getKind() == ItemKind.COLLECTION) {
            return ResourceUtils.getResourceId(context, "string", "anyshare_history_operation_open");
        }

        String mimeType = transferItem.getMimeType();
        MediaItem mediaItem = transferItem.getMediaItem();
        ContentType contentType = mediaItem.getContentType();
        int stringId = ResourceUtils.getResourceId(context, "string", "anyshare_history_operation_open");

        switch (contentType) {
            case FILE:
                if (mimeType != null && mimeType.equalsIgnoreCase("image/wallpaper")) {
                    stringId = ResourceUtils.getResourceId(context, "string", "anyshare_share_operate_set_wallpaper");
                } else {
                    stringId = ResourceUtils.getResourceId(context, "string", "anyshare_history_operation_open");
                }
                break;
            case PHOTO:
                if (mimeType != null && mimeType.equalsIgnoreCase("image/wallpaper")) {
                    stringId = ResourceUtils.getResourceId(context, "string", "anyshare_share_operate_set_wallpaper");
                } else {
                    stringId = ResourceUtils.getResourceId(context, "string", "anyshare_history_operation_review");
                }
                break;
            case MUSIC:
            case VIDEO:
                stringId = ResourceUtils.getResourceId(context, "string", "anyshare_history_operation_play");
                break;
            case CONTACT:
                stringId = ResourceUtils.getResourceId(context, "string", "anyshare_history_operation_import");
                break;
            // An install in progress at the item's file path wins first, then a missing package
            // gives install. For an installed package, isUpToDate true gives update and false
            // gives run; in the false case the file at the media item's path is deleted if present
            // and execute is enabled.
            case APP:
                String packageName = ((AppContent) mediaItem).getPackageName();
                checkNotEmpty(packageName);
                
                if (PackageUtils.isInstalling(mediaItem.getFilePath())) {
                    stringId = ResourceUtils.getResourceId(context, "string", "anyshare_share_operate_installing");
                } else if (!PackageUtils.isInstalled(context, packageName)) {
                    stringId = ResourceUtils.getResourceId(context, "string", "anyshare_history_operation_install");
                } else {
                    AppContent appItem = (AppContent) mediaItem;
                    boolean upToDate = PackageUtils.isUpToDate(context, packageName, appItem.getVersionCode());
                    stringId = upToDate ? ResourceUtils.getResourceId(context, "string", "anyshare_history_operation_update")
                            : ResourceUtils.getResourceId(context, "string", "anyshare_history_operation_run");

                    if (!upToDate) {
                        // remove package
                        File file = new File(mediaItem.getFilePath());
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        setExecuteEnabled(true);
                    }
                }
                break;
            default:
                fail("unknown item type");
                break;
        }

        return stringId;
    }
    
    /**
     * Carries one observer notification. Its onError callback hands the notification to
     * onItemChanged and logs any failure, so one bad event does not escape the task.
     */
    private class ObservableUpdateTask extends CallbackTask {
        final Observable observable;
        final Object data;
        
        ObservableUpdateTask(Observable observable, Object data) {
            this.observable = observable;
            this.data = data;
        }
        
        @Override
        public void onError(Exception e) {
            try {
                onItemChanged(observable, data);
            } catch (Exception e1) {
                Logger.error("ItemView", e1.getMessage());
            }
        }
    }
    
    /**
     * data must be a HistoryItemEvent and observable must be a HistoryItem, otherwise the checks
     * or the cast throw and ObservableUpdateTask logs the failure.
     */
    private void onItemChanged(Observable observable, Object data) {
        checkNotNull(observable);
        checkNotNull(data);
        checkArgument(data instanceof HistoryItemEvent);

        HistoryItem item = (HistoryItem) observable;
        HistoryItemEvent event = (HistoryItemEvent) data;

        switch (event) {
            case PROGRESS:
                onProgress(item);
                break;
            case THUMBNAIL:
                onThumbnail(item);
                break;
            case ERROR:
                onError(item);
                break;
            case COMPLETE:
                onComplete(item);
                break;
            default:
                fail("unknown element type!!");
                break;
        }
    }
    
    /**
     * Maps a transfer error code to a message resource. Code 5 picks between two messages
     * depending on whether external storage is mounted; codes 7, 8 and 9 each have their own
     * message; any other code falls back to the generic transmit error.
     */
    private int getErrorLabelId(MessageException e) {
        boolean sdcardUnavailable = false;
        
        switch (e.getCode()) {
            case 5:
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    sdcardUnavailable = true;
                }
                
                return sdcardUnavailable ? ResourceUtils.getResourceId(context, "string", "anyshare_content_sdcard_unavailable")
                        : ResourceUtils.getResourceId(context, "string", "anyshare_receive_cannot_created_file");
            case 7:
                return ResourceUtils.getResourceId(context, "string", "anyshare_receive_not_enough_space");
            case 8:
                return ResourceUtils.getResourceId(context, "string", "anyshare_receive_canceled");
            case 9:
                return ResourceUtils.getResourceId(context, "string", "anyshare_receive_album_error");
        }
        return ResourceUtils.getResourceId(context, "string", "anyshare_history_error_transmit");
    }

    /**
     * Used for sent items: asks ContentManager for a bitmap and swallows load errors. On success
     * item.visible is set to false, meaning a real image is shown; otherwise it is set to true and
     * the generic content-type icon is returned. Collections get the folder icon instead.
     */
    final Drawable loadCachedThumbnail(Context context, HistoryItem item, int width, int height){
        checkNotNull(item);
        checkNotNull(item.getSource());
        Drawable drawable = null;

        if (item.getSource().getKind() == ItemKind.COLLECTION) {
            drawable = getFolderIcon(item);
        } else {
            MediaItem mediaItem = item.getSource().getMediaItem();
            Bitmap bitmap = null;
            try {
                bitmap = ContentManager.getInstance().peekSource()
                        .loadBitmap(item.getSource().getMediaItem());
            } catch (Exception e) {
            }
            if (bitmap != null) {
                item.visible = false;
                drawable = new BitmapDrawable(bitmap);
            } else {
                item.visible = true;
                drawable = ContentIcons.getItemIcon(context, mediaItem);
            }
        }
        return drawable;
    }
    
    /**
     * Starts from the generic folder icon. PHOTO, MUSIC, FILE and APP collections each get their
     * own drawable, and any other type fails the precondition.
     */
    private Drawable getFolderIcon(HistoryItem item) {
        int resId = ResourceUtils.getResourceId(context, "drawable", "anyshare_content_file_grid_folder");

        switch (item.getType()) {
            case PHOTO:
                resId = ResourceUtils.getResourceId(context, "drawable", "anyshare_content_photo_album_icon");
                break;
            case MUSIC:
                resId = ResourceUtils.getResourceId(context, "drawable", "anyshare_content_music_album_icon");
                break;
            case FILE:
                resId = ResourceUtils.getResourceId(context, "drawable", "anyshare_content_file_grid_folder");
                break;
            case APP:
                resId = ResourceUtils.getResourceId(context, "drawable", "anyshare_content_app_album_icon");
                break;
            default:
                fail("ItemViewNot support format!");
                break;
        }

        Resources rs = context.getResources();
        return rs.getDrawable(resId);
    }

    private void onThumbnail(HistoryItem item) {
        refreshThumbnailAsync();
    }
    
    /**
     * Scales progress to 0..1000, the maximum set on the bar in setState. For example, 300 of 1200
     * bytes gives 0.25 × 1000 = 250. The value is queued through postProgress.
     */
    private void onProgress(HistoryItem item) {
        checkNotNull(item);
        checkNotNull(item.getSource());

        postProgress((int) (((double) item.progress / (double) item.getSize()) * 1000f));
    }

    /**
     * Hides the bar and replaces the size text with the message from getErrorLabelId, in the error
     * color.
     */
    private void onError(HistoryItem item) {
        hideProgress();
        String reason = context.getString(getErrorLabelId(item.getError()));
        fileSizeView.setText(reason);
        fileSizeView.setTextColor(-65536);
    }

    /**
     * Setting progress equal to size marks the item finished for refreshMenuState and
     * setShareItem, which compare these two values.
     */
    private void onComplete(HistoryItem item) {
        checkNotNull(item);
        checkNotNull(item.getSource());

        item.progress = item.getSize();
        hideProgress();
        setExecuteEnabled(true);
    }

    /**
     * Execute is enabled only when the file exists. Sent items check their path at once; received
     * items are checked only once progress equals size. The label is then recomputed, which for an
     * app can enable execute again.
     */
    void refreshMenuState(HistoryItem item) {
        boolean fileExistent = false;
        TransferItem transferItem = item.getSource();

        if (transferItem.getDirection() == TransferDirection.SEND) {
            String path = item.getPath();
            fileExistent = !TextUtils.isEmpty(path) && new File(path).exists();
        } else {
            if (item.progress == item.getSize()) {
                String path = item.getPath();
                fileExistent = !TextUtils.isEmpty(path) && new File(path).exists();
            }
        }

        // if file is not exist, open method is invalid
        setExecuteEnabled(fileExistent);

        openText.setText(getActionLabelId(transferItem));
    }
    
    /**
     * Keeps the background and the enabled state together, so a disabled execute entry also looks
     * disabled.
     */
    private void setExecuteEnabled(boolean enabled) {
        executeLayout.setBackgroundResource(enabled ? 
                ResourceUtils.getResourceId(context, "drawable", "anyshare_history_menu_bg") 
                : ResourceUtils.getResourceId(context, "drawable", "anyshare_history_menu_bg_disable"));
        executeLayout.setEnabled(enabled);
    }
    
    /**
     * The item and the delete flag are passed on; the listener decides what removing the record or
     * the file does.
     */
    private void hideMenu(HistoryItem item, boolean delete) {
        menuLayout.setVisibility(View.GONE);
        listener.onItemChecked(HistoryItemView.this, delete);
    }

    public void setItemVisibility(int visibility) {
        itemView.setVisibility(visibility);
    }

    /**
     * Observer callback; the work is queued as an ObservableUpdateTask instead of being handled
     * inline.
     */
    @Override
    public void update(Observable observable, Object data) {
        TaskExecutor.execute(new ObservableUpdateTask(observable, data));
    }
    
    /**
     * Field initializers capture the row's position and item when the task is created, so a later
     * rebind does not change what it loads.
     */
    private class ThumbnailLoadTask extends AsyncCallback {
        Drawable drawable = null;
        int position = HistoryItemView.this.position;
        HistoryItem item = HistoryItemView.this.item;
        HistoryRow itemView = HistoryItemView.this;
        boolean cancelled = false;
        
        @Override
        public void execute() {
            // If the row now shows another position, loading is skipped and the task is marked
            // cancelled, so onError changes nothing.
            if (itemView.getPosition() != position) {
                cancelled = true;
                return;
            }
            // Received items may have their own thumbnail file; sent items use the cached content
            // loader.
            if(item.getSource().getDirection() == TransferDirection.RECEIVE){
                drawable = loadThumbnail(context, item, thumbnailWidth, thumbnailWidth);
            } else {
                drawable = loadCachedThumbnail(context, item, thumbnailWidth, thumbnailWidth);
            }
        }

        @Override
        public void onError(Exception e) {
            if (cancelled) return;
            // A loaded drawable is cached on the item even if the row has moved, so the next bind
            // can use it; the views are updated only if the row still has the same position.
            if (drawable != null) {
                item.setCachedIcon(drawable);
            }
            if (itemView.getPosition() != position) return;
            thumbnailView.setImageDrawable(item.getCachedIcon());
            // Shows the type footnote icon only when a real thumbnail was loaded.
            setThumbnail(context, thumbnailFootnote, item);
        }
    }

    public void refreshThumbnailAsync() {
        TaskExecutor.execute(new ThumbnailLoadTask());
    }

    /**
     * Tries the media item's thumbnail file when its path is not blank, otherwise ContentManager.
     * A bitmap returns at once with visible=false. A missing bitmap or any exception falls through
     * to the content-type icon with visible=true.
     */
    final Drawable loadThumbnail(Context context, HistoryItem item, int width, int height) {
        Drawable result = null;
        if (item.getSource().getKind() == ItemKind.COLLECTION) {
            result = getFolderIcon(item);
        } else {
            MediaItem mediaItem = item.getSource().getMediaItem();
            try {
                Bitmap bitmap = null;

                if (mediaItem.getThumbnailPath() != null
                        && mediaItem.getThumbnailPath().trim().length() > 0) {
                    bitmap = BitmapFactory.decodeFile(mediaItem.getThumbnailPath());
                } else {
                    bitmap = ContentManager.getInstance().peekSource()
                            .loadBitmap(mediaItem);
                }

                if (bitmap != null) {
                    item.visible = false;
                    return new BitmapDrawable(bitmap);
                }
            } catch (Exception e) {
            }

            item.visible = true;
            result = ContentIcons.getItemIcon(context, mediaItem);
        }
        return result;
    }

    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Queued as an ItemProgressTask instead of setting the bar directly.
     */
    private void postProgress(int progress) {
        TaskExecutor.execute(new ItemProgressTask(this, progress));
    }

    /**
     * A null sub-container shows the open-failed toast. Otherwise a FileBrowserFragment is shown
     * through the host activity's fragment manager, so context must be a FragmentActivity or the
     * cast throws.
     */
    private void openBrowser(ContentContainer folder, boolean receive, ContentType type) {
        if (folder == null) {
            Toast.makeText(context,
                    ResourceUtils.getResourceId(context, "string", "anyshare_history_toast_open_failed"), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        FileBrowserFragment browser = new FileBrowserFragment();
        browser.setPendingState(folder, receive, type);
        browser.show(((FragmentActivity) (context)).getSupportFragmentManager(), "browser");
    }
    
    /**
     * Queued after performAction starts an install. execute records whether getInstallStatus
     * returns 0. onError then sets the label to run, update or install and calls installPackage
     * again with that installed flag.
     */
    private class InstallCheckTask extends AsyncCallback {
        final AppContent appItem;
        private boolean installed = false;
        
        InstallCheckTask(AppContent appItem) {
            this.appItem = appItem;
        }
        
        @Override
        public void execute() {
            if (PackageUtils.getInstallStatus(context, appItem.getFilePath()) == 0) {
                installed = true;
            }
        }
        
        @Override
        public void onError(Exception e) {
            if(installed){
                openText.setText(ResourceUtils.getResourceId(context, "string", "anyshare_share_operate_run"));
            }else {
                if (PackageUtils.isUpToDate(context, appItem.getPackageName(), appItem.getVersionCode())) {
                    openText.setText(ResourceUtils.getResourceId(context, "string", "anyshare_share_operate_update"));
                }else {
                    openText.setText(ResourceUtils.getResourceId(context, "string", "anyshare_share_operate_install"));
                }
            }
            ContentUtils.installPackage(context, appItem.getFilePath(), appItem.getPackageName(), false, installed);
        }
    }

    /**
     * Received items open only after completion; collections open in the folder browser; received
     * apps that need installing start the install; other items open their file.
     */
    private void performAction(HistoryItem item) {
        // Both checks run before the try, so a null item or source is not caught by the toast
        // handler below.
        checkNotNull(item);
        checkNotNull(item.getSource());
        try {
            TransferItem transferItem = item.getSource();
            TransferDirection direction = transferItem.getDirection();
            if (direction == TransferDirection.RECEIVE
                    && transferItem.getStatus() != TransferStatus.COMPLETED) {
                String reason = context
                        .getString(ResourceUtils.getResourceId(context, "string", "anyshare_history_toast_not_download_completed"));
                Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
                return;
            }

            // For collections, the receive flag picks the sub-container and is also passed to the
            // browser.
            if (transferItem.getKind() == ItemKind.COLLECTION) {
                boolean receive = (transferItem.getDirection() == TransferDirection.RECEIVE);
                openBrowser(transferItem.getContainer().getSubContainer(receive), receive,
                        transferItem.getContainer().getContentType());
            } else {
                if (direction == TransferDirection.RECEIVE) {
                    boolean needInstall = true;
                    AppContent appItem = null;
                    // App installation
                    if (item.getType() == ContentType.APP) {
                        appItem = (AppContent) item.getSource().getMediaItem();
                        // An install is wanted when the package is missing, or when isUpToDate
                        // returns true for the received version code.
                        needInstall = !PackageUtils.isInstalled(context, appItem.getPackageName())
                                || PackageUtils.isUpToDate(context,
                                        appItem.getPackageName(), appItem.getVersionCode());
                        // If install is not allowed, falls through to openItem.
                        if (needInstall && PackageUtils.isInstallAllowed(context)) {
                            openText.setText(ResourceUtils.getResourceId(context, "string", "anyshare_share_operate_installing"));
                            ContentUtils.installPackage(context, appItem.getFilePath(), appItem.getPackageName(), true, true);
                            // The label shows installing at once; InstallCheckTask sets the final
                            // label later.
                            TaskExecutor.execute(new InstallCheckTask(appItem));
                            return;
                        }
                    }

                    ContentUtils.openItem(context, transferItem.getMediaItem(), transferItem.getMimeType());
                } else {
                    // Sent items: apps open even without a local path; other items open only if
                    // the file exists, and otherwise the tap does nothing.
                    String path = item.getPath();
                    boolean pathExist = !(TextUtils.isEmpty(path)) && new File(path).exists();
                    if (item.getType() == ContentType.APP || pathExist) {
                        ContentUtils.openItem(context, item.getSource().getMediaItem(), null);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while opening shows the open-failed toast and is logged.
            String reason = context
                    .getString(ResourceUtils.getResourceId(context, "string", "anyshare_history_toast_open_failed"));
            Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
            Logger.error("ItemView", e.getMessage());
        }
    }

    /**
     * visible true means a fallback type icon is already in the main view, so the footnote is
     * cleared; otherwise the type icon is laid over the real thumbnail.
     */
    public void setThumbnail(Context context, ImageView thumbnailFootnote, HistoryItem item){
        if(item.visible){
            thumbnailFootnote.setImageDrawable(null);
        }else{
            thumbnailFootnote.setImageDrawable(item.getTypeIcon(context));
        }
    }

    /**
     * Fills every view for the item; setState must have run first. Any exception is logged and can
     * leave the row only partly filled.
     */
    @Override
    public void setShareItem(HistoryItem item) {
        try {
            this.item = item;
            TransferItem transferItem = item.getSource();

            // Failed items show a date separator above the row.
            if (item.isFailed()) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                spliterDate.setText(format.format(transferItem.getTime()));
                spliterDate.setVisibility(View.VISIBLE);
            } else {
                spliterDate.setVisibility(View.GONE);
            }

            timeView.setText(dateFormat.format(transferItem.getTime()));
            nicknameView.setText(prefix + " " + transferItem.getSenderName());

            int icon;
            // Received items use the sender device's avatar index, falling back to 1 when the
            // device is unknown; sent items use the local avatar index.
            if(transferItem.getDirection()==TransferDirection.RECEIVE){
                DeviceInfo device = TransferRepository.getUser(transferItem.getDeviceId());
                icon = device == null ? 1 : device.avatarIndex;
            }else{
                icon = AvatarProvider.getAvatarIndex(context);
            }
            avatarView.setImageResource(AvatarResolver.getAvatarResource(icon));

            CharSequence title = item.getTitle();
            // Collections show "title (count)" with the count in grey at 12dp. For example,
            // "Photos" with 3 items gives "Photos (3)", and both spans cover its last 3 characters
            // because "(3)" is 3 long.
            if (transferItem.getKind() == ItemKind.COLLECTION) {
                String count = "("+transferItem.getContainer().getItemCount()+")";
                title = new SpannableString(transferItem.getContainer()
                        .getTitle() + " " + count);
                ((SpannableString)title).setSpan(new ForegroundColorSpan(0xFF757575), title.length() - count.length(), title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((SpannableString)title).setSpan(new AbsoluteSizeSpan(12, true), title.length() - count.length(), title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            fileNameView.setText(title);
            fileNameView.setTextColor(Color.parseColor("#484848"));

            if (transferItem.getStatus() == TransferStatus.ERROR) {
                fileSizeView.setText(ResourceUtils.getResourceId(context, "string", "anyshare_history_error_transmit"));
                fileSizeView.setTextColor(-65536);
            } else {
                fileSizeView.setText(SizeFormatter.format(item.getSize()));
                fileSizeView.setTextColor(Color.parseColor("#484848"));
            }

            // A completed transfer is forced to full progress, so the bar is hidden below even if
            // progress events were missed.
            if(transferItem.getStatus() == TransferStatus.COMPLETED){
                item.progress = item.getSize();
            }

            // The bar is hidden when progress is full or the transfer failed; otherwise the
            // current progress is scaled to 0..1000 as in onProgress.
            if ((item.progress == item.getSize())
                    || (transferItem.getStatus() == TransferStatus.ERROR)) {
                hideProgress();
            } else {
                postProgress((int) (((double) item.progress / (double) item.getSize()) * 1000f));
            }

            menuLayout.setVisibility(this.item.isChecked() ? View.VISIBLE : View.GONE);
            
            // The cached icon avoids a reload when the row is rebound; without it a
            // ThumbnailLoadTask starts and sets the image when it finishes.
            Drawable drawable = this.item.getCachedIcon();
            
            if (drawable != null) {
                thumbnailView.setImageDrawable(drawable);
            } else {
                refreshThumbnailAsync();
            }

            // Shows the type footnote icon only when a real thumbnail was loaded.
            setThumbnail(context, thumbnailFootnote, this.item);
        } catch (Exception e) {
            Logger.error("ItemView", e.getMessage());
        }
    }

    @Override
    public void setState(boolean receive, boolean clearImages, ItemStateListener listener) {
        this.listener = listener;
        spliterDate = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "spliter_date"));
        menuLayout = (LinearLayout) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "history_menu"));
        clearRecordLayout = (LinearLayout) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "menu_clear_record"));
        deleteFileLayout = (LinearLayout) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "menu_del_file"));
        executeLayout = (LinearLayout) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "menu_execute"));
        openText = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "menu_open"));

        RelativeLayout receiveLayout = (RelativeLayout) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "layout_receive"));
        RelativeLayout sendLayout = (RelativeLayout) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "layout_send"));

        if (receive) {
            deleteFileLayout.setVisibility(View.VISIBLE);
            prefix = context.getResources()
                    .getString(ResourceUtils.getResourceId(context, "string", "anyshare_history_receive_prefix"));
            nicknameView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "sender_nickname"));
            avatarView = (ImageView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "sender_avatar"));
            thumbnailLayout = (RelativeLayout) itemView
                    .findViewById(ResourceUtils.getResourceId(context, "id", "receive_layout_thumbnail"));
            thumbnailView = (ImageView) itemView
                    .findViewById(ResourceUtils.getResourceId(context, "id", "express_widget_interactive_item_thumbnail"));
            thumbnailFootnote = (ImageView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "receice_thumbnail_footnote"));
            progressBar = (ReverseProgressBar) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "receive_progress"));
            fileNameView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "textview_filename"));
            fileSizeView = (TextView) itemView
                    .findViewById(ResourceUtils.getResourceId(context, "id", "textview_receice_filesize"));
            timeView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "express_widget_interactive_item_time"));
            // Maximum 1000 matches the 0..1000 scale used by onProgress and setShareItem.
            progressBar.configure(1000, ResourceUtils.getResourceId(context, "drawable", "anyshare_history_receive_cover"));
            sendLayout.setVisibility(View.GONE);
            receiveLayout.setVisibility(View.VISIBLE);
        } else {
            deleteFileLayout.setVisibility(View.GONE);
            prefix = context.getResources()
                    .getString(ResourceUtils.getResourceId(context, "string", "anyshare_history_send_prefix"));
            nicknameView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "local_nickname"));
            avatarView = (ImageView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "local_avatar"));
            thumbnailLayout = (RelativeLayout) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "send_layout_thumbnail"));
            thumbnailView = (ImageView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "send_item_thumbnail"));
            thumbnailFootnote = (ImageView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "send_thumbnail_footnote"));
            progressBar = (ReverseProgressBar) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "send_progress"));
            fileNameView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "textview_send_filename"));
            fileSizeView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "textview_send_filesize"));
            timeView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "send_item_time"));
            progressBar.configure(1000, ResourceUtils.getResourceId(context, "drawable", "anyshare_history_send_cover"));
            receiveLayout.setVisibility(View.GONE);
            sendLayout.setVisibility(View.VISIBLE);
        }

        // Requires a fixed positive width in the layout params; MATCH_PARENT and WRAP_CONTENT are
        // negative constants and fail this check.
        thumbnailWidth = ((RelativeLayout.LayoutParams) thumbnailView.getLayoutParams()).width;
        checkArgument(thumbnailWidth > 0);
        bindClickListeners();
    }

    @Override
    public float getLayoutHeight() {
        return itemView.getHeight();
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public HistoryItem getShareItem() {
        return item;
    }

    @Override
    public float getSpliterHeight() {
        return spliterDate.getHeight();
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }
}
