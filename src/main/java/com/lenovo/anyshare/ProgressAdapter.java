/*
 * Backs the transfer progress list: it keeps its own copy of the ProgressItem list, builds and
 * reuses row views through a ProgressViewHolder, and fills each row's title, icon, progress bar,
 * size text, entity type and operation buttons. Each row view carries two tags, the holder under
 * the progressitem id and the bound item as the plain tag, so updateItem and reloadItemIcon can
 * find a visible row by its item and repaint only that row. Button clicks come back through
 * ButtonClickListener into handleOperationClick, which notifies the ProgressListener through
 * TaskExecutor.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class ProgressAdapter
  extends BaseAdapter
{
  /**
   * Receives the item whose operation button was clicked; clicks are dropped while it is null.
   */
  ProgressListener listener;
  /**
   * The adapter's own list of rows; positions passed to getItem and removeItem index into it.
   */
  private List items = new ArrayList();
  /**
   * One listener shared by every row's send and receive buttons.
   */
  private View.OnClickListener clickListener = new ButtonClickListener(this);
  Context context;
  private LayoutInflater inflater;
  /**
   * Used to find the visible row for an item by its plain view tag.
   */
  private ListView listView;
  
  public ProgressAdapter(Context paramContext, ListView paramListView)
  {
    this.context = paramContext;
    this.inflater = LayoutInflater.from(this.context);
    this.listView = paramListView;
  }
  
  /**
   * The clicked button's parent must be the row view that getView tagged with its holder; a
   * missing holder or a null listener makes the click do nothing.
   */
  void handleOperationClick(View paramView)
  {
    ProgressViewHolder localProgressViewHolder = (ProgressViewHolder)((ViewGroup)paramView.getParent()).getTag(ResourceUtils.getResourceId(this.context, "id", "progressitem"));
    if ((localProgressViewHolder != null) && (this.listener != null))
    {
      TransferItem localTransferItem = localProgressViewHolder.item2.task;
      // A finished outgoing app transfer relabels the button to the installing text and widens it
      // to 5 ems, wider than the 3 ems that updateOperationButtons sets on the receive side.
      if ((localTransferItem.getDirection() == TransferDirection.SEND) && (localProgressViewHolder.item2.getType() == ContentType.APP) && (localTransferItem.getStatus() == TransferStatus.COMPLETED))
      {
        localProgressViewHolder.receiveButton.setText(ResourceUtils.getResourceId(this.context, "string", "anyshare_share_operate_installing"));
        localProgressViewHolder.receiveButton.setEms(5);
      }
      // The listener runs later through TaskExecutor, not inside the click handler.
      TaskExecutor.post(new ListenerNotifier(this, localProgressViewHolder));
    }
  }
  
  /**
   * Collections get a fixed album or folder drawable chosen by content type; single items first
   * get the generic type icon and then ask CacheManager for a real thumbnail, with
   * ThumbnailLoadCallback handling the result.
   */
  private void loadIcon(ProgressViewHolder paramProgressViewHolder)
  {
    if (paramProgressViewHolder.item2.isCollection())
    {
      int i = ResourceUtils.getResourceId(this.context, "drawable", "anyshare_content_file_grid_folder");
      switch (paramProgressViewHolder.item2.getType())
      {
      case APP:
        i = ResourceUtils.getResourceId(this.context, "drawable", "anyshare_content_app_album_icon");
        break;
      case MUSIC:
        i = ResourceUtils.getResourceId(this.context, "drawable", "anyshare_content_music_album_icon");
        break;
      case PHOTO:
        i = ResourceUtils.getResourceId(this.context, "drawable", "anyshare_content_photo_album_icon");
        break;
      case FILE:
        i = ResourceUtils.getResourceId(this.context, "drawable", "anyshare_content_file_grid_folder");
        break;
      default:
        Preconditions.fail("UI.Progress.ProgressAdapterNot support format!");
        break;
      }
      paramProgressViewHolder.thumbnail.setImageResource(i);
    }
    else
    {
      // The type icon is shown right away, before the thumbnail request below is made.
      Drawable localDrawable = ContentIcons.getItemIcon(this.context, paramProgressViewHolder.item2.task.getMediaItem());
      paramProgressViewHolder.thumbnail.setImageDrawable(localDrawable);
      MediaItem localMediaItem = paramProgressViewHolder.item2.task.getMediaItem();
      MediaProvider localMediaProvider = ContentManager.getInstance().peekSource();
      // The holder itself is passed as the load target, together with the current media source.
      CacheManager.getInstance().loadThumbnail(paramProgressViewHolder, localMediaProvider, localMediaItem, new ThumbnailLoadCallback(paramProgressViewHolder));
    }
  }
  
  /**
   * Resets the row to its in-progress look, fills the bar, percent and size text, refreshes the
   * buttons, and at the end swaps the bar for the error text if the item failed.
   */
  void updateProgress(ProgressViewHolder paramProgressViewHolder)
  {
    paramProgressViewHolder.failedText.setVisibility(8);
    paramProgressViewHolder.progressBar.setVisibility(0);
    ProgressItem localProgressItem = paramProgressViewHolder.item2;
    // progress is counted in tenths of a percent
    int i;
    if (localProgressItem.total != 0L) {
      // Example: 250 of 1000 bytes gives 250, so the bar (max 1000) is a quarter full and the text
      // reads 25%; dividing as double keeps the fraction from truncating to 0.
      i = (int)((double)localProgressItem.transferred / localProgressItem.total * 1000.0D);
    } else {
      // A zero total counts as complete, giving a full bar and 100%.
      i = 1000;
    }
    paramProgressViewHolder.progressBar.setProgress(i);
    paramProgressViewHolder.progressPercent.setText(i / 10 + "%");
    String str1 = SizeFormatter.format(localProgressItem.transferred);
    String str2 = SizeFormatter.format(localProgressItem.total);
    // When both sizes format to the same text, as for a finished transfer, one size is shown
    // instead of the same value twice around a slash.
    if (str1.equalsIgnoreCase(str2)) {
      paramProgressViewHolder.progressRecord.setText(str1);
    } else {
      paramProgressViewHolder.progressRecord.setText(str1 + "/" + str2);
    }
    updateOperationButtons(paramProgressViewHolder);
    if (localProgressItem.failed)
    {
      // A failed item must carry an error message to display.
      Preconditions.checkNotNull((Object)localProgressItem.errorMessage);
      paramProgressViewHolder.failedText.setText(localProgressItem.errorMessage);
      paramProgressViewHolder.failedText.setVisibility(0);
      paramProgressViewHolder.progressBar.setVisibility(8);
    }
  }
  
  /**
   * Chooses the label for a finished incoming item's action button: open is the default and is
   * kept for collections; a single media item gets a label chosen by its content type.
   */
  private int getOperationLabel(ProgressItem paramProgressItem)
  {
    String str1 = paramProgressItem.task.getMimeType();
    int i = ResourceUtils.getResourceId(this.context, "string", "anyshare_share_operate_open");
    if (!paramProgressItem.isCollection())
    {
      switch (paramProgressItem.task.getMediaItem().getContentType())
      {
      case APP:
        try
        {
          AppContent localAppContent = (AppContent)paramProgressItem.task.getMediaItem();
          PackageInfo localPackageInfo = this.context.getPackageManager().getPackageInfo(localAppContent.getPackageName(), 0);
          // Example: installed versionCode 10 against a received versionCode 12 gives update; an
          // installed 12 or higher gives run.
          if ((localPackageInfo != null) && (localPackageInfo.versionCode >= localAppContent.getVersionCode())) {
            i = ResourceUtils.getResourceId(this.context, "string", "anyshare_share_operate_run");
          } else {
            i = ResourceUtils.getResourceId(this.context, "string", "anyshare_share_operate_update");
          }
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
          // The package is not installed, so the action is install.
          i = ResourceUtils.getResourceId(this.context, "string", "anyshare_share_operate_install");
        }
        break;
      case MUSIC:
        i = ResourceUtils.getResourceId(this.context, "string", "anyshare_share_operate_play");
        break;
      case PHOTO:
        // The image/wallpaper MIME type turns the action for photos and files into set-wallpaper.
        if ((str1 != null) && (str1.equalsIgnoreCase("image/wallpaper"))) {
          i = ResourceUtils.getResourceId(this.context, "string", "anyshare_share_operate_set_wallpaper");
        } else {
          i = ResourceUtils.getResourceId(this.context, "string", "anyshare_share_operate_preview");
        }
        break;
      case FILE:
        if ((str1 != null) && (str1.equalsIgnoreCase("image/wallpaper"))) {
          i = ResourceUtils.getResourceId(this.context, "string", "anyshare_share_operate_set_wallpaper");
        } else {
          i = ResourceUtils.getResourceId(this.context, "string", "anyshare_share_operate_open");
        }
        break;
      case CONTACT:
        i = ResourceUtils.getResourceId(this.context, "string", "anyshare_share_operate_import");
        break;
      case VIDEO:
        i = ResourceUtils.getResourceId(this.context, "string", "anyshare_share_operate_play");
        break;
      default:
        break;
      }
    }
    return i;
  }
  
  /**
   * Writes the entity-type label as a shared prefix string followed by the type name; a file
   * collection reads as a folder, and photos or files with the wallpaper MIME type read as
   * wallpaper.
   */
  void updateEntityType(ProgressViewHolder paramProgressViewHolder)
  {
    int i = -1;
    if ((paramProgressViewHolder.item2.isCollection()) && (paramProgressViewHolder.item2.getType() == ContentType.FILE))
    {
      i = ResourceUtils.getResourceId(this.context, "string", "anyshare_entity_type_folder");
    }
    else
    {
      switch (paramProgressViewHolder.item2.getType())
      {
      case APP:
        i = ResourceUtils.getResourceId(this.context, "string", "anyshare_entity_type_app");
        break;
      case MUSIC:
        i = ResourceUtils.getResourceId(this.context, "string", "anyshare_entity_type_music");
        break;
      case PHOTO:
      {
        String str1 = paramProgressViewHolder.item2.task.getMimeType();
        if ((str1 != null) && (str1.equalsIgnoreCase("image/wallpaper"))) {
          i = ResourceUtils.getResourceId(this.context, "string", "anyshare_entity_type_wallpaper");
        } else {
          i = ResourceUtils.getResourceId(this.context, "string", "anyshare_entity_type_photo");
        }
        break;
      }
      case FILE:
      {
        String str2 = paramProgressViewHolder.item2.task.getMimeType();
        if ((str2 != null) && (str2.equalsIgnoreCase("image/wallpaper"))) {
          i = ResourceUtils.getResourceId(this.context, "string", "anyshare_entity_type_wallpaper");
        } else {
          i = ResourceUtils.getResourceId(this.context, "string", "anyshare_entity_type_file");
        }
        break;
      }
      case CONTACT:
        i = ResourceUtils.getResourceId(this.context, "string", "anyshare_entity_type_contact");
        break;
      case VIDEO:
        i = ResourceUtils.getResourceId(this.context, "string", "anyshare_entity_type_video");
        break;
      default:
        break;
      }
    }
    Resources localResources = this.context.getResources();
    String str = localResources.getString(ResourceUtils.getResourceId(this.context, "string", "anyshare_entity_type"));
    paramProgressViewHolder.entityType.setText(str + localResources.getString(i));
  }
  
  /**
   * Shows only the button for the item's direction. While transferred is below total, the button
   * offers cancel. After that, the send side shows the finish icon and the receive side shows the
   * action from getOperationLabel.
   */
  private void updateOperationButtons(ProgressViewHolder paramProgressViewHolder)
  {
    ProgressItem localProgressItem = paramProgressViewHolder.item2;
    if (localProgressItem.task.getDirection() == TransferDirection.SEND)
    {
      paramProgressViewHolder.sendButton.setVisibility(0);
      paramProgressViewHolder.receiveButton.setVisibility(8);
      paramProgressViewHolder.sendButton.setBackgroundResource(localProgressItem.transferred < localProgressItem.total ? ResourceUtils.getResourceId(this.context, "drawable", "anyshare_send_operation_icon_cancel") : ResourceUtils.getResourceId(this.context, "drawable", "anyshare_send_operation_icon_finish"));
    }
    else
    {
      paramProgressViewHolder.sendButton.setVisibility(8);
      paramProgressViewHolder.receiveButton.setVisibility(0);
      paramProgressViewHolder.receiveButton.setBackgroundResource(localProgressItem.transferred < localProgressItem.total ? ResourceUtils.getResourceId(this.context, "drawable", "anyshare_button_highlight_bg") : ResourceUtils.getResourceId(this.context, "drawable", "anyshare_button_normal_bg"));
      paramProgressViewHolder.receiveButton.setText(localProgressItem.transferred < localProgressItem.total ? ResourceUtils.getResourceId(this.context, "string", "anyshare_share_operate_cancel") : getOperationLabel(localProgressItem));
      paramProgressViewHolder.receiveButton.setEms(3);
    }
    // Listeners are attached on every refresh, so new and recycled rows both route their clicks to
    // this adapter.
    paramProgressViewHolder.sendButton.setOnClickListener(this.clickListener);
    paramProgressViewHolder.receiveButton.setOnClickListener(this.clickListener);
  }
  
  /**
   * The index is a list position; RemoveItemTask calls this after the fade-out ends.
   */
  public void removeItem(int paramInt)
  {
    this.items.remove(paramInt);
    notifyDataSetChanged();
  }
  
  /**
   * Repaints only the visible row tagged with this item; an item scrolled off screen is skipped
   * here and gets repainted by getView when it is shown again.
   */
  public void updateItem(ProgressItem paramProgressItem)
  {
    View localView = this.listView.findViewWithTag(paramProgressItem);
    if (localView != null)
    {
      ProgressViewHolder localProgressViewHolder = (ProgressViewHolder)localView.getTag(ResourceUtils.getResourceId(this.context, "id", "progressitem"));
      updateProgress(localProgressViewHolder);
      updateOperationButtons(localProgressViewHolder);
    }
  }
  
  public void setListener(ProgressListener paramProgressListener)
  {
    this.listener = paramProgressListener;
  }
  
  /**
   * Copies the given items into the adapter's own list, so later changes to the caller's list are
   * not seen until the next call.
   */
  public void setItems(List paramList)
  {
    this.items.clear();
    this.items.addAll(paramList);
    notifyDataSetChanged();
  }
  
  /**
   * Reloads the icon only if the item's row is currently on screen.
   */
  public void reloadItemIcon(ProgressItem paramProgressItem)
  {
    View localView = this.listView.findViewWithTag(paramProgressItem);
    if (localView != null) {
      loadIcon((ProgressViewHolder)localView.getTag(ResourceUtils.getResourceId(this.context, "id", "progressitem")));
    }
  }
  
  @Override
  public int getCount()
  {
    return this.items.size();
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    // Ids are positions, so an item's id changes when rows above it are removed.
    return paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ProgressViewHolder localProgressViewHolder;
    // A new row inflates the layout, caches its child views in a holder and stores the holder
    // under the progressitem id; a recycled row reads that holder back instead.
    if (paramView == null)
    {
      paramView = this.inflater.inflate(ResourceUtils.getResourceId(this.context, "layout", "anyshare_progress_listitem"), paramViewGroup, false);
      localProgressViewHolder = new ProgressViewHolder(this);
      localProgressViewHolder.thumbnail = ((ImageView)paramView.findViewById(ResourceUtils.getResourceId(this.context, "id", "entity_icon")));
      localProgressViewHolder.title = ((TextView)paramView.findViewById(ResourceUtils.getResourceId(this.context, "id", "title")));
      localProgressViewHolder.entityType = ((TextView)paramView.findViewById(ResourceUtils.getResourceId(this.context, "id", "entity_type")));
      localProgressViewHolder.progressBar = ((ProgressBar)paramView.findViewById(ResourceUtils.getResourceId(this.context, "id", "progress")));
      localProgressViewHolder.failedText = ((TextView)paramView.findViewById(ResourceUtils.getResourceId(this.context, "id", "failed")));
      localProgressViewHolder.progressRecord = ((TextView)paramView.findViewById(ResourceUtils.getResourceId(this.context, "id", "progress_record")));
      localProgressViewHolder.progressPercent = ((TextView)paramView.findViewById(ResourceUtils.getResourceId(this.context, "id", "progress_percent")));
      localProgressViewHolder.sendButton = ((Button)paramView.findViewById(ResourceUtils.getResourceId(this.context, "id", "operation_send_icon")));
      localProgressViewHolder.receiveButton = ((Button)paramView.findViewById(ResourceUtils.getResourceId(this.context, "id", "operation_receive_icon")));
      // A max of 1000 matches the tenths-of-a-percent scale used by updateProgress.
      localProgressViewHolder.progressBar.setMax(1000);
      paramView.setTag(ResourceUtils.getResourceId(this.context, "id", "progressitem"), localProgressViewHolder);
    }
    else
    {
      localProgressViewHolder = (ProgressViewHolder)paramView.getTag(ResourceUtils.getResourceId(this.context, "id", "progressitem"));
    }
    // The item this row showed before, or null for a new row; it decides below whether the icon
    // must be reloaded.
    ProgressItem localProgressItem1 = localProgressViewHolder.item2;
    ProgressItem localProgressItem2 = (ProgressItem)getItem(paramInt);
    // The plain tag holds the item so that findViewWithTag can find this row later.
    paramView.setTag(localProgressItem2);
    localProgressViewHolder.setKey(localProgressItem2.task.getId());
    localProgressViewHolder.position = paramInt;
    localProgressViewHolder.item2 = localProgressItem2;
    localProgressViewHolder.title.setText(localProgressViewHolder.item2.getTitle());
    // the icon is only reloaded when the row shows a different item
    if (!localProgressItem2.equals(localProgressItem1)) {
      loadIcon(localProgressViewHolder);
    }
    // The row's progress and entity-type text are handled by ItemLoadCallback queued on
    // TaskExecutor; its onError fills them in.
    TaskExecutor.execute(new ItemLoadCallback(this, localProgressViewHolder));
    return paramView;
  }
}
