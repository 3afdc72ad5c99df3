/*
 * Binds a flat list of videos to rows showing thumbnail, name, size, formatted duration and check
 * mark. The thumbnail is loaded asynchronously through CacheManager, and rows are recycled through
 * a VideoViewHolder kept in each row's tag.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class VideoListAdapter extends BaseContentAdapter
{
  public VideoListAdapter(Context context, List list)
  {
    super(context, list);
  }

  @Override
  public View getView(int position, View view, ViewGroup parent)
  {
    VideoViewHolder holder;
    if (view == null)
    {
      holder = new VideoViewHolder(this);
      view = View.inflate(this.context, ResourceUtils.getResourceId(this.context, "layout", "anyshare_content_video_list_item"), null);
      holder.thumbnail = ((ImageView)view.findViewById(ResourceUtils.getResourceId(this.context, "id", "grid_item_img")));
      holder.checkIcon = ((ImageView)view.findViewById(ResourceUtils.getResourceId(this.context, "id", "grid_item_check")));
      holder.timeView = ((TextView)view.findViewById(ResourceUtils.getResourceId(this.context, "id", "grid_video_time")));
      holder.nameView = ((TextView)view.findViewById(ResourceUtils.getResourceId(this.context, "id", "grid_video_name")));
      holder.dateView = ((TextView)view.findViewById(ResourceUtils.getResourceId(this.context, "id", "grid_video_date")));
      holder.sizeView = ((TextView)view.findViewById(ResourceUtils.getResourceId(this.context, "id", "grid_video_size")));
      view.setTag(holder);
    }
    else
    {
      holder = (VideoViewHolder)view.getTag();
    }
    // Positions at or past the end of data leave the row's views as they were; only in-range
    // positions are rebound.
    if (position < this.data.size())
    {
      holder.position = position;
      MediaItem mediaItem = (MediaItem)this.data.get(position);
      holder.setKey(mediaItem.getId());
      holder.item = mediaItem;
      holder.nameView.setText(mediaItem.getName());
      // The item's type icon is set first, then the thumbnail load for this holder is started
      // below.
      holder.thumbnail.setImageDrawable(ContentIcons.getItemIcon(this.context, mediaItem));
      holder.sizeView.setText(SizeFormatter.format(mediaItem.getSize()));
      // Every item is cast to VideoItem to read its duration, so data must hold only VideoItem
      // instances.
      String time = SizeFormatter.formatTime(((VideoItem)mediaItem).getDuration());
      holder.timeView.setText(time);
      holder.dateView.setText(time);
      // 0 is View.VISIBLE and 8 is View.GONE, so unchecked rows take no space for the mark.
      holder.checkIcon.setVisibility(mediaItem.getBoolean("checked", false) ? 0 : 8);
      CacheManager.getInstance().loadThumbnail(holder, this.source, mediaItem, new ThumbnailLoadCallback(holder));
    }
    return view;
  }
}
