/*
 * List adapter for the gift box: it holds a list of content objects and renders each one as a row
 * with name, icon, size and a delete button. It can also total the sizes of all its items. Rows
 * are built in getView with the view-holder pattern. File sizes are loaded through TaskExecutor by
 * SizeLoadTask, and media thumbnails come from CacheManager. Delete clicks go through
 * DeleteClickListener to the registered ItemDeleteListener. Every method that changes the list
 * calls notifyDataSetChanged so the list redraws.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

public class GiftBoxAdapter extends BaseContentAdapter
{
	/**
	 * Package-visible so DeleteClickListener can read it; while it is null, delete clicks are
	 * ignored.
	 */
	ItemDeleteListener deleteListener;

  public GiftBoxAdapter(Context paramContext, List paramList)
  {
	super(paramContext, paramList);
  }

  /**
   * Maps an app category id to its localized group title. Ids other than GAME, SYSTEM and OTHER
   * yield null, which leaves the name view empty.
   */
  private CharSequence getGroupTitle(int paramInt)
  {
	String title=null;
    if (paramInt == AppCategory.GAME.getId())
    {
      title=this.context.getString(ResourceUtils.getResourceId(this.context, "string", "anyshare_content_apps_group_game"));
    }else if(paramInt == AppCategory.SYSTEM.getId()){
    	title=this.context.getString(ResourceUtils.getResourceId(this.context, "string", "anyshare_content_apps_group_system"));
    } else if(paramInt == AppCategory.OTHER.getId()){
    	title=this.context.getString(ResourceUtils.getResourceId(this.context, "string", "anyshare_content_apps_group_others"));
    }
    else{
      title=null;
    }
    return title;
  }

  private void loadFolderSize(GiftBoxItemViewHolder holder2, FileItem fileItem)
  {
    TaskExecutor.execute(new SizeLoadTask(this, fileItem, holder2));
  }

  void showSize(GiftBoxItemViewHolder itemViewHolder, long paramLong)
  {
    itemViewHolder.sizeView.setVisibility(View.VISIBLE);
    itemViewHolder.sizeView.setText(SizeFormatter.format(paramLong));
  }

  private Drawable getItemDrawable(ContentObject paramContentItem)
  {
	if (paramContentItem instanceof MediaItem)
    	return ContentIcons.getItemIcon(this.context, (MediaItem)paramContentItem);
	else if(paramContentItem instanceof ContentContainer)
		return ContentIcons.getGroupIcon(this.context, (ContentContainer)paramContentItem);
	else
		return null;
  }

  public List getItems()
  {
    return this.data;
  }

  public void setDeleteListener(ItemDeleteListener deleteListener)
  {
    this.deleteListener = deleteListener;
  }

  /**
   * Duplicates, judged by equals, are ignored: adding the same item twice neither grows the list
   * nor triggers a redraw.
   */
  public void addItem(ContentObject item)
  {
    if (this.data.contains(item))
      return;
    this.data.add(item);
    notifyDataSetChanged();
  }

  /**
   * Sums sizes by type. Files and media items add their own size, an ExclusiveGiftGroup adds its
   * group size, and other containers add each child's size. Example: a 100-byte media item plus a
   * container whose children are 30 and 20 bytes gives 150.
   */
  public long getTotalSize()
  {
    long total = 0L;
    Iterator iterator = this.data.iterator();
    while (true)
    {
      if (!iterator.hasNext())
        return total;
      ContentObject item = (ContentObject)iterator.next();
      if ((item instanceof FileItem))
        total += ((FileItem)item).getSize();
      if ((item instanceof MediaItem))
        total += ((MediaItem)item).getSize();
      // Non-containers are finished at this point; containers are handled below.
      if (!(item instanceof ContentContainer))
        continue;
      if ((item instanceof ExclusiveGiftGroup))
      {
        total += ((ExclusiveGiftGroup)item).getSize();
        continue;
      }
      List children = ((ContentContainer)item).getChildren();
      for (int i = 0; ; i++)
      {
        if (i >= children.size())
          break;
        // A child that is not a MediaItem throws ClassCastException here.
        total += ((MediaItem)children.get(i)).getSize();
      }
    }
  }

  public void removeItem(ContentObject item)
  {
    if (!this.data.contains(item))
      return;
    this.data.remove(item);
    notifyDataSetChanged();
  }

  /**
   * The given list is stored by reference, so later changes to it, including clearItems, act on
   * the caller's list.
   */
  public void setItems(List items)
  {
    Preconditions.checkNotNull(items);
    this.data = items;
    notifyDataSetChanged();
  }

  public void clearItems()
  {
    this.data.clear();
    notifyDataSetChanged();
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    GiftBoxItemViewHolder itemViewHolder;
    // A new row inflates the layout once and caches its subviews in a holder stored as the view
    // tag. Recycled rows reuse that holder.
    if (paramView == null)
    {
      itemViewHolder = new GiftBoxItemViewHolder(this);
      paramView = View.inflate(this.context, ResourceUtils.getResourceId(this.context, "layout", "anyshare_gift_box_item"), null);
      itemViewHolder.nameView = ((TextView)paramView.findViewById(ResourceUtils.getResourceId(this.context, "id", "child_item_name")));
      itemViewHolder.sizeView = ((TextView)paramView.findViewById(ResourceUtils.getResourceId(this.context, "id", "child_item_size")));
      itemViewHolder.deleteButton = ((ImageView)paramView.findViewById(ResourceUtils.getResourceId(this.context, "id", "child_item_del")));
      itemViewHolder.thumbnail = ((ImageView)paramView.findViewById(ResourceUtils.getResourceId(this.context, "id", "child_item_icon")));
      paramView.setTag(itemViewHolder);
    }
    else
    {
      itemViewHolder = (GiftBoxItemViewHolder)paramView.getTag();
    }
    // For a position beyond the data, the row is returned unchanged without rebinding.
    if (paramInt < this.data.size())
    {
      itemViewHolder.position = paramInt;
      ContentObject localObject1 = (ContentObject)this.data.get(paramInt);
      itemViewHolder.setKey(((ContentObject)localObject1).getKey());
      itemViewHolder.item = ((ContentObject)localObject1);
      // Categorized app entries show their category title instead of their own title.
      if (((localObject1 instanceof CategorizedItem)) && (((ContentObject)localObject1).getContentType() == ContentType.APP))
        itemViewHolder.nameView.setText(getGroupTitle(((CategorizedItem)localObject1).getCategoryId()));
      else
        itemViewHolder.nameView.setText(((ContentObject)localObject1).getTitle());
      itemViewHolder.thumbnail.setImageDrawable(getItemDrawable((ContentObject)localObject1));
      if ((localObject1 instanceof FileItem))
      {
        FileItem localObject2 = (FileItem)localObject1;
        // The size view is hidden until the size task delivers a value, so a recycled row does not
        // show the previous item's size in the meantime.
        itemViewHolder.sizeView.setVisibility(View.GONE);
        loadFolderSize(itemViewHolder, localObject2);
      }
      else if ((localObject1 instanceof MediaItem))
      {
        showSize(itemViewHolder, ((MediaItem)localObject1).getSize());
        CacheManager.getInstance().loadThumbnail(itemViewHolder, this.source, (MediaItem)localObject1, new ThumbnailLoadCallback(itemViewHolder));
      }else if ((localObject1 instanceof ContentContainer))
      {
        // Containers get an immediate total, computed by the same rule as getTotalSize.
        long size = 0;
        if ((localObject1 instanceof ExclusiveGiftGroup))
        { 
        	size = ((ExclusiveGiftGroup) localObject1).getSize();
        }
        else
        {
          List children = ((ContentContainer)localObject1).getChildren();
          for (int i = 0; i < children.size(); i++)
          {
            MediaItem localObject2 = (MediaItem)children.get(i);
            size += localObject2.getSize();
          }
        }
        showSize(itemViewHolder, size);
      }else{
    	  // Any other item type is reported as an error through Preconditions.
    	  Preconditions.fail("GiftBox: item type error!");
      }
      // A fresh listener on each bind ties the delete button to the item now shown, since the view
      // may be recycled for another position.
      itemViewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, (ContentObject)localObject1));
    }
    return paramView;
  }
}
