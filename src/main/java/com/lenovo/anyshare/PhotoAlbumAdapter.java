/*
 * Shows photo albums as a pinned expandable list whose children are grid rows rather than single
 * photos. updateGridSize derives the column count and cell size from the screen width. Every child
 * method translates between a row index and photo indexes with columnCount: getChildrenCount
 * rounds item counts up to rows, getChildItem returns a row's first photo, and getChildView fills
 * one cell per column. Group headers, both in the list and as the pinned header, are drawn by
 * bindAlbumGroup from the album's name, item count and all-checked state. refresh recomputes the
 * grid and forces the rows to rebind.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.anyshare.content.base.PinnedExpandableListView;

import java.util.List;

public class PhotoAlbumAdapter extends BaseContentExpandableAdapter
{
  /**
   * This value holds only until the constructor's call to updateGridSize replaces it. Once
   * computed, columnWidth and itemHeight are in pixels.
   */
  private int columnCount = 3;
  private int columnWidth = 0;
  private int itemHeight = 0;

  public PhotoAlbumAdapter(Context context, List list, PinnedExpandableListView listView)
  {
    super(context, list, listView);
    updateGridSize();
  }

  private void bindAlbumGroup(int groupPosition, GroupViewHolder holder)
  {
    ContentContainer album = (ContentContainer)this.data.get(groupPosition);
    holder.setKey(album.getId());
    holder.item = album;
    // Albums must also be CategorizedItem instances, because the displayed name is read through
    // that type.
    Preconditions.checkTrue(album instanceof CategorizedItem);
    CategorizedItem categorizedItem = (CategorizedItem)album;
    String count = "(" + ((ContentContainer)this.data.get(groupPosition)).getItemCount() + ")";
    // For example, the third album named "Camera" with 40 photos gives "3. Camera (40)", and both
    // spans style only "(40)".
    SpannableString text = new SpannableString(groupPosition + 1 + ". " + categorizedItem.getName() + " " + count);
    text.setSpan(new ForegroundColorSpan(-9079435), text.length() - count.length(), text.length(), 33);
    text.setSpan(new AbsoluteSizeSpan(16, true), text.length() - count.length(), text.length(), 33);
    holder.nameView.setText(text);
    // The album counts as checked only when all of its items are checked
    boolean allChecked = true;
    for (MediaItem mediaItem : (List<MediaItem>)album.getItems())
    {
      if (!mediaItem.getBoolean("checked", false))
        allChecked = false;
    }
    // The flag is passed to bindOperation only and is not stored on the album. An album with no
    // photos counts as checked.
    bindOperation(holder.operationView, allChecked, holder, groupPosition);
  }

  private void updateGridSize()
  {
    this.columnWidth = ((int)this.context.getResources().getDimension(ResourceUtils.getResourceId(this.context, "dimen", "photo_grid_column_width")));
    // For a 720 px screen and a 200 px dimension, this gives 720/200 = 3 columns. Then 720/3 = 240
    // px per column spreads the leftover width, and 240*4/5 = 192 px is the row height.
    this.columnCount = (AppUtils.getScreenWidth(this.context) / this.columnWidth);
    this.columnWidth = (AppUtils.getScreenWidth(this.context) / this.columnCount);
    this.itemHeight = (this.columnWidth * 4 / 5);
  }

  @Override
  public MediaItem getChildItem(int groupPosition, int childPosition)
  {
    // A child is a row, so it maps to the row's first photo; with 3 columns, row 2 returns item 6.
    return ((ContentContainer)this.data.get(groupPosition)).getItem(this.columnCount * childPosition);
  }

  public void refresh()
  {
    updateGridSize();
    // After the grid size changes, notifyDataSetChanged makes getChildView rebuild any recycled
    // row whose cell count no longer matches columnCount.
    notifyDataSetChanged();
  }

  @Override
  public void onScrollChanged(View header, int groupPosition, int childPosition, int alpha)
  {
    // The pinned header gets a fresh holder on each scroll callback and reuses the group header's
    // view ids.
    GroupViewHolder holder = new GroupViewHolder(this);
    holder.nameView = ((TextView)header.findViewById(ResourceUtils.getResourceId(this.context, "id", "album_name")));
    holder.operationView = header.findViewById(ResourceUtils.getResourceId(this.context, "id", "operation"));
    holder.checkIcon = ((ImageView)header.findViewById(ResourceUtils.getResourceId(this.context, "id", "check")));
    header.setTag(holder);
    bindAlbumGroup(groupPosition, holder);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition)
  {
    return getChildItem(groupPosition, childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition)
  {
    // Returns the flat index, across all albums in data order, of the row's first photo. With
    // album sizes 5 and 7, group 1, row 1 and 3 columns, it gives 5 + 3 = 8. The loop walks every
    // earlier group, so the cost grows with groupPosition.
    int itemsBefore = 0;
    for (int group = 0; group < groupPosition; group++)
      itemsBefore += ((ContentContainer)this.data.get(group)).getItemCount();
    return this.columnCount * childPosition + itemsBefore;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent)
  {
    // One holder per column; the whole array is also set as the row's tag below.
    GroupViewHolder[] holders = new GroupViewHolder[this.columnCount];
    View rowView;
    if (view == null)
    {
      LinearLayout row = new LinearLayout(this.context);
      row.setOrientation(0);
      row.setPadding(3, 0, 3, 0);
      // Width 0 with weight 1 splits the row evenly among columnCount cells, each itemHeight
      // pixels tall; orientation 0 is horizontal.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, this.itemHeight, 1.0F);
      for (int column = 0; column < this.columnCount; column++)
      {
        View cellView = View.inflate(this.context, ResourceUtils.getResourceId(this.context, "layout", "anyshare_content_photo_grid_item"), null);
        row.addView(cellView, params);
        holders[column] = new GroupViewHolder(this);
        holders[column].thumbnail = ((ImageView)cellView.findViewById(ResourceUtils.getResourceId(this.context, "id", "item_img")));
        holders[column].checkIcon = ((ImageView)cellView.findViewById(ResourceUtils.getResourceId(this.context, "id", "item_check")));
        cellView.setTag(holders[column]);
      }
      rowView = row;
    }
    else
    {
      LinearLayout row = (LinearLayout)view;
      // Rebuild the row when the column count has changed
      if (row.getChildCount() != this.columnCount)
      {
        // All old cells are dropped and the row is rebuilt the same way as a new one, so holders
        // and cells line up with the new column count.
        row.removeAllViews();
        row.setOrientation(0);
        row.setPadding(3, 0, 3, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, this.itemHeight, 1.0F);
        for (int column = 0; column < this.columnCount; column++)
        {
          View cellView = View.inflate(this.context, ResourceUtils.getResourceId(this.context, "layout", "anyshare_content_photo_grid_item"), null);
          row.addView(cellView, params);
          holders[column] = new GroupViewHolder(this);
          holders[column].thumbnail = ((ImageView)cellView.findViewById(ResourceUtils.getResourceId(this.context, "id", "item_img")));
          holders[column].checkIcon = ((ImageView)cellView.findViewById(ResourceUtils.getResourceId(this.context, "id", "item_check")));
          cellView.setTag(holders[column]);
        }
        rowView = view;
      }
      else
      {
        // When the counts match, each cell's holder is read back from its tag in column order.
        for (int column = 0; column < this.columnCount; column++)
          holders[column] = ((GroupViewHolder)((ViewGroup)view).getChildAt(column).getTag());
        rowView = view;
      }
    }
    rowView.setTag(holders);
    // Cell positions are flat photo indexes: the row's first index plus the column.
    int firstId = (int)getChildId(groupPosition, childPosition);
    for (int column = 0; column < this.columnCount; column++)
    {
      int itemIndex = this.columnCount * childPosition + column;
      View cellView = ((ViewGroup)rowView).getChildAt(column);
      // Cells past the album's last photo stay in the row as INVISIBLE (4), keeping their space so
      // the remaining cells keep their width. With 7 photos in 3 columns, row 2 covers indexes 6,
      // 7 and 8, so only column 0 is shown.
      if (itemIndex >= ((ContentContainer)this.data.get(groupPosition)).getItemCount())
      {
        cellView.setVisibility(4);
      }
      else
      {
        cellView.setVisibility(0);
        cellView.setOnClickListener(this.childClickListener);
        cellView.setOnLongClickListener(this.childLongClickListener);
        holders[column].position = (firstId + column);
        PhotoItem photoItem = (PhotoItem)((ContentContainer)this.data.get(groupPosition)).getItem(itemIndex);
        holders[column].setKey(photoItem.getId());
        holders[column].item = photoItem;
        holders[column].setCheckVisible(photoItem.getBoolean("checked", false));
        // The item's type icon is set first, then loadThumbnail is handed the holder carrying the
        // cell width and height in depth and indent.
        holders[column].thumbnail.setImageDrawable(ContentIcons.getItemIcon(this.context, photoItem));
        holders[column].depth = this.columnWidth;
        holders[column].indent = this.itemHeight;
        CacheManager.getInstance().loadThumbnail(holders[column], this.source, photoItem, new ThumbnailLoadCallback(holders[column]));
      }
    }
    return rowView;
  }

  @Override
  public int getChildrenCount(int groupPosition)
  {
    int rows;
    // A negative group position yields no rows instead of indexing data.
    if (groupPosition < 0)
    {
      rows = 0;
    }
    else
    {
      // Rows are the item count divided by columnCount, rounded up; 7 photos in 3 columns give 2
      // full rows plus 1, so 3.
      int fullRows = ((ContentContainer)this.data.get(groupPosition)).getItemCount() / this.columnCount;
      rows = ((ContentContainer)this.data.get(groupPosition)).getItemCount() % this.columnCount != 0 ? fullRows + 1 : fullRows;
    }
    return rows;
  }

  @Override
  public long getGroupId(int groupPosition)
  {
    // The group id is the album's category id, so every album must be a CategorizedItem.
    ContentContainer album = (ContentContainer)this.data.get(groupPosition);
    Preconditions.checkTrue(album instanceof CategorizedItem);
    return ((CategorizedItem)album).getCategoryId();
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent)
  {
    GroupViewHolder holder;
    if (view == null)
    {
      holder = new GroupViewHolder(this);
      view = View.inflate(this.context, ResourceUtils.getResourceId(this.context, "layout", "anyshare_content_photo_album_header"), null);
      holder.nameView = ((TextView)view.findViewById(ResourceUtils.getResourceId(this.context, "id", "album_name")));
      holder.operationView = view.findViewById(ResourceUtils.getResourceId(this.context, "id", "operation"));
      holder.checkIcon = ((ImageView)view.findViewById(ResourceUtils.getResourceId(this.context, "id", "check")));
      view.setTag(holder);
    }
    else
    {
      holder = (GroupViewHolder)view.getTag();
    }
    bindAlbumGroup(groupPosition, holder);
    return view;
  }
}
