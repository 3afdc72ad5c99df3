/*
 * Keeps a "checked" flag on the content objects shown in an AbsListView and keeps the
 * selectedItems list inherited from CContentView in step with it. setContentView sets up the list,
 * marks the objects that are already selected as checked and redraws the rows on screen. Clicks
 * reach handleItemClick or openItem, which toggle single items or whole groups. Each path then
 * calls refreshVisibleItems, which sets the on-screen check marks from the flags, and reports to
 * dataItemListener. Subclasses react to group and footer clicks by overriding two empty hooks.
 */
package com.lenovo.anyshare.content.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lenovo.anyshare.ContentContainer;
import com.lenovo.anyshare.ContentGroupItem;
import com.lenovo.anyshare.ContentItem;
import com.lenovo.anyshare.ContentObject;
import com.lenovo.anyshare.ContentType;
import com.lenovo.anyshare.FileItem;
import com.lenovo.anyshare.ItemEventListener;
import com.lenovo.anyshare.ItemViewHolder;
import com.lenovo.anyshare.Logger;
import com.lenovo.anyshare.MediaItem;
import com.lenovo.anyshare.Preconditions;
import com.lenovo.anyshare.ResourceUtils;
import com.lenovo.anyshare.TabContentItemClickListener;
import com.lenovo.anyshare.TabContentItemListener;
import com.lenovo.anyshare.TabContentItemLongClickListener;
import com.lenovo.anyshare.TabContentRecyclerListener;

import java.util.List;

public abstract class BaseTabContentView extends CContentView
{
  /** The task group in which every tab loads its content, one load at a time. */
  public static final String taskQueue = "content";
  protected ItemEventListener listener = new TabContentItemListener(this);
  /**
   * Defaults to true, is written only by setChildClickable and is read from outside through the
   * static isInteractive.
   */
  private boolean childClickable = true;
  /**
   * Built in every constructor, but attached by setContentView only when the list is not a
   * PinnedExpandableListView.
   */
  private AdapterView.OnItemClickListener itemClickListener;
  private AdapterView.OnItemLongClickListener itemLongClickListener;

  public BaseTabContentView(Context paramContext)
  {
    super(paramContext);
    this.itemClickListener = new TabContentItemClickListener(this);
    this.itemLongClickListener = new TabContentItemLongClickListener(this);
  }

  public BaseTabContentView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.itemClickListener = new TabContentItemClickListener(this);
    this.itemLongClickListener = new TabContentItemLongClickListener(this);
  }

  public BaseTabContentView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    this.itemClickListener = new TabContentItemClickListener(this);
    this.itemLongClickListener = new TabContentItemLongClickListener(this);
  }

  /**
   * Static accessor that returns the given view's private childClickable flag.
   */
  public static boolean isInteractive(BaseTabContentView paramBaseTabContentView)
  {
    return paramBaseTabContentView.childClickable;
  }

  /**
   * Sets the flag on every item without touching selectedItems, then redraws once after the loop,
   * which also happens for an empty list; a null list fails checkNotNull.
   */
  private final void checkItems(List<MediaItem> paramList)
  {
    Preconditions.checkNotNull(paramList);
    for (int i = 0; ; i++)
    {
      if (i >= paramList.size())
      {
        refreshVisibleItems();
        return;
      }
      ((MediaItem)paramList.get(i)).putBoolean("checked", true);
    }
  }

  /**
   * Dispatches on the runtime type of the row's item. FileItem is tested before the general
   * ContentContainer branch, so a file item goes through its own checked and unchecked logic.
   */
  private void handleItemClick(View view)
  {
    // The animation tag is looked up by resource name; a view whose tag is the string "true", in
    // any case, drops the click.
    Object animating = view.getTag(ResourceUtils.getResourceId(getContext(), "id", "tag_item_animation"));
    if ((animating != null) && (((String)animating).equalsIgnoreCase("true")))
    {
      Logger.debug("UI", " ignore one click, the view is in the process of animation.");
      return;
    }
    // The view's plain tag must be an ItemViewHolder; a holder without an item ends the click with
    // no effect.
    ItemViewHolder holder = (ItemViewHolder)view.getTag();
    ContentObject item = holder.item;
    if (item == null)
      return;
    if ((item instanceof ContentGroupItem))
    {
      onGroupClick(((ContentGroupItem)item).getParent());
    }
    else if ((item instanceof FileItem))
    {
      // A checked file is unchecked, only this row's mark is hidden and the listener is told. An
      // unchecked file is passed to onGroupClick instead of being checked here.
      if (item.getBoolean("checked", false))
      {
        setItemChecked(item, false);
        holder.setCheckVisible(false);
        if (this.dataItemListener != null)
          this.dataItemListener.onItemLongClicked(view, holder.item, null);
      }
      else
      {
        onGroupClick((ContentContainer)item);
      }
    }
    else if ((item instanceof ContentContainer))
    {
      onGroupClick((ContentContainer)item);
    }
    else if ((item instanceof ContentItem))
    {
      // Any other ContentItem is handled as the footer row.
      onFooterClick();
    }
    else
    {
      // All remaining objects are cast to MediaItem. Only the six listed content types toggle; any
      // other type leaves the click without effect.
      MediaItem mediaItem = (MediaItem)item;
      ContentType type = mediaItem.getContentType();
      if ((type == ContentType.APP) || (type == ContentType.CONTACT) || (type == ContentType.FILE)
          || (type == ContentType.MUSIC) || (type == ContentType.VIDEO) || (type == ContentType.PHOTO))
      {
        setItemChecked(mediaItem, !mediaItem.getBoolean("checked", false));
        refreshVisibleItems();
        if (this.dataItemListener != null)
          this.dataItemListener.onItemLongClicked(view, mediaItem, null);
      }
    }
  }

  /**
   * Visits only the attached child views, from 0 to last minus first; for example, positions 10 to
   * 14 give children 0 to 4. A tag can be one holder or an array of holders for a row that shows
   * several items. Null tags and holders without an item are skipped.
   */
  private void refreshVisibleItems()
  {
    int i = this.listView.getFirstVisiblePosition();
    int j = this.listView.getLastVisiblePosition();
    for (int k = 0; ; k++)
    {
      if (k > j - i)
      {
        // A pinned list is also asked to rebind its header on its next header update.
        if ((this.listView instanceof PinnedExpandableListView))
          ((PinnedExpandableListView)this.listView).requestRefresh();
        return;
      }
      View localView = this.listView.getChildAt(k);
      Object localObject = localView.getTag();
      if (localObject == null)
        continue;
      if ((localObject instanceof ItemViewHolder[]))
      {
        ItemViewHolder[] localObj = (ItemViewHolder[])localObject;
        for (int l = 0; l < localObj.length; l++)
        {
          if (localObj[l].item == null)
            continue;
          updateItemView(localObj[l], localView);
        }
        continue;
      }
      if (!(localObject instanceof ItemViewHolder))
        continue;
      ItemViewHolder holder = (ItemViewHolder)localObject;
      if (holder.item == null)
        continue;
      updateItemView(holder, localView);
    }
  }

  /**
   * The container's own flag is set directly, so the container is not added to selectedItems. Each
   * child goes through setItemChecked and so enters or leaves the list.
   */
  private void setGroupChecked(ContentContainer paramContentGroupItem, boolean paramBoolean)
  {
    paramContentGroupItem.putBoolean("checked", paramBoolean);
    for (MediaItem localMediaItem : (List<MediaItem>)paramContentGroupItem.getItems())
      setItemChecked(localMediaItem, paramBoolean);
  }

  /**
   * The contains checks keep selectedItems free of duplicates and make adding or removing the same
   * item twice harmless.
   */
  private void setItemChecked(ContentObject paramContentItem, boolean paramBoolean)
  {
    paramContentItem.putBoolean("checked", paramBoolean);
    if ((paramBoolean) && (!this.selectedItems.contains(paramContentItem)))
      this.selectedItems.add(paramContentItem);
    if ((!paramBoolean) && (this.selectedItems.contains(paramContentItem)))
      this.selectedItems.remove(paramContentItem);
  }

  private void updateItemView(ItemViewHolder paramItemViewHolder, View paramView)
  {
    ContentObject localObject1 = paramItemViewHolder.item;
    // a non-empty group counts as checked only when all of its items are checked
    if (!(localObject1 instanceof FileItem) && ((localObject1 instanceof ContentContainer)) && (((ContentContainer)localObject1).getItemCount() != 0))
    {
      // This is recomputed on every refresh and written back into the group: it starts true and is
      // cleared by any unchecked child, so three children with one unchecked give false.
      localObject1.putBoolean("checked", true);
      for (MediaItem localMediaItem : (List<MediaItem>)((ContentContainer)localObject1).getItems())
      {
        if (!localMediaItem.getBoolean("checked", false))
          localObject1.putBoolean("checked", false);
      }
    }
    paramItemViewHolder.setCheckVisible(localObject1.getBoolean("checked", false));
  }

  /**
   * Static entry that lets code outside the view run the same click handling.
   */
  public static void selectItem(BaseTabContentView paramBaseTabContentView, View paramView)
  {
    paramBaseTabContentView.handleItemClick(paramView);
  }

  protected void onFooterClick()
  {
  }

  protected void onGroupClick(ContentContainer paramContentGroupItem)
  {
  }

  protected void setChildClickable(boolean childClickable)
  {
    this.childClickable = childClickable;
  }

  /**
   * Only items already in selectedItems, matched by equals, are touched. Each is flagged checked,
   * and the stored entry is swapped for the given object, which moves it to the end of the list;
   * other items are left as they are.
   */
  public final void updateItems(List<MediaItem> paramList)
  {
    Preconditions.checkNotNull(paramList);
    for (MediaItem localMediaItem : paramList)
    {
      if (!this.selectedItems.contains(localMediaItem))
        continue;
      localMediaItem.putBoolean("checked", true);
      this.selectedItems.remove(localMediaItem);
      this.selectedItems.add(localMediaItem);
    }
  }

  @Override
  protected final void setContentView(AbsListView paramAbsListView)
  {
    // A null list leaves listView null and skips all setup. The loop body below runs exactly once.
    this.listView = paramAbsListView;
    if (this.listView == null)
      return;
    while (true)
    {
      // Pinned expandable lists handle group clicks themselves, so only other lists get the item
      // click and long-click listeners.
      if (!(this.listView instanceof PinnedExpandableListView))
      {
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setOnItemLongClickListener(this.itemLongClickListener);
      }
      this.listView.setDrawingCacheEnabled(false);
      this.listView.setAlwaysDrawnWithCacheEnabled(false);
      this.listView.setPersistentDrawingCache(0);
      // This must follow the listView assignment, because checkItems redraws through
      // refreshVisibleItems, which reads listView.
      checkItems(this.selectedItems);
      this.listView.setRecyclerListener(new TabContentRecyclerListener(this));
      return;
    }
  }

  /**
   * Toggles a file item or a whole group. The tag must be a non-null holder whose item is a
   * ContentContainer, or the precondition checks fail.
   */
  public void openItem(View paramView)
  {
    Object localObject1 = paramView.getTag(ResourceUtils.getResourceId(getContext(), "id", "tag_item_animation"));
    if ((localObject1 != null) && (((String)localObject1).equalsIgnoreCase("true")))
    {
      Logger.debug("UI", " ignore one click, the view is in the process of animation.");
      return;
    }
    ItemViewHolder localItemViewHolder = (ItemViewHolder)paramView.getTag();
    Preconditions.checkNotNull(localItemViewHolder);
    Preconditions.checkArgument(localItemViewHolder.item instanceof ContentContainer);
    if ((localItemViewHolder.item instanceof FileItem))
    {
      FileItem localFileItem = (FileItem)localItemViewHolder.item;
      boolean bool = localFileItem.getBoolean("checked", false);
      setItemChecked(localFileItem, !bool);
      localItemViewHolder.setCheckVisible(!bool);
    }
    else
    {
      ContentContainer localContentGroupItem = (ContentContainer)localItemViewHolder.item;
      // If every child is checked, the group is unchecked; otherwise all of its children are
      // checked, so 2 of 3 checked becomes 3 of 3. An empty group keeps bool true and is set
      // unchecked.
      boolean bool = true;
      for (MediaItem localMediaItem : (List<MediaItem>)localContentGroupItem.getItems())
      {
        if (!localMediaItem.getBoolean("checked", false))
          bool = false;
      }
      setGroupChecked(localContentGroupItem, !bool);
      refreshVisibleItems();
    }
    if (this.dataItemListener != null)
      this.dataItemListener.onItemLongClicked(paramView, localItemViewHolder.item, null);
  }

  @Override
  public final void uncheckAll()
  {
    // Flags are cleared directly rather than through setItemChecked, so selectedItems is not
    // changed while it is being walked; it is emptied after the redraw. Entries that are not
    // MediaItems are treated as containers, and their children are cleared too.
    for (int i = 0; i < this.selectedItems.size(); i++)
    {
      ContentObject localObject = (ContentObject)this.selectedItems.get(i);
      if ((localObject instanceof MediaItem))
      {
        ((MediaItem)localObject).putBoolean("checked", false);
        continue;
      }
      ContentContainer localContentGroupItem = (ContentContainer)localObject;
      localContentGroupItem.putBoolean("checked", false);
      for (MediaItem localMediaItem : (List<MediaItem>)localContentGroupItem.getItems())
        localMediaItem.putBoolean("checked", false);
    }
    refreshVisibleItems();
    this.selectedItems.clear();
  }

  @Override
  public final void uncheckItem(ContentObject paramContentItem)
  {
    // For a container, the children leave selectedItems through setItemChecked before the visible
    // rows are redrawn.
    if ((paramContentItem instanceof ContentContainer))
      setGroupChecked((ContentContainer)paramContentItem, false);
    else
      setItemChecked(paramContentItem, false);
    refreshVisibleItems();
  }
}
