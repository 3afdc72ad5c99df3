/*
 * Binds music grouped by artist to a pinned expandable list. Each group row shows a numbered
 * artist label with its item count and an operation view, and each child row shows one track's
 * name, size, check mark and an asynchronously loaded thumbnail. getGroupView and the
 * pinned-header callback onScrollChanged both go through bindArtistGroup, so the floating header
 * and the in-list header render the same way. Binding a group also writes a derived "checked" flag
 * back onto the artist container, computed from its tracks.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.anyshare.content.base.PinnedExpandableListView;

import java.util.List;

public class MusicArtistAdapter extends BaseContentExpandableAdapter
{
  public MusicArtistAdapter(Context context, List list, PinnedExpandableListView listView)
  {
    super(context, list, listView);
  }

  /**
   * The label is "<position+1>. <name> (<count>)". For example, group 0 "Adele" with 12 items
   * gives "1. Adele (12)", and both spans cover only the trailing "(12)", from length minus 4 to
   * length.
   */
  private void bindArtistGroup(int groupPosition, boolean isExpanded, View view, GroupViewHolder holder)
  {
    ContentContainer artist = (ContentContainer)this.data.get(groupPosition);
    holder.setKey(artist.getId());
    holder.item = artist;
    String name = ((ContentContainer)this.data.get(groupPosition)).getName();
    // A null name, or any name containing "unknown" in any letter case such as "<Unknown>", is
    // replaced by the localized unknown-artist string.
    String displayName = name != null && !name.toLowerCase().contains("unknown") ? name
        : this.context.getString(ResourceUtils.getResourceId(this.context, "string", "anyshare_music_artist_unknown"));
    String count = "(" + ((ContentContainer)this.data.get(groupPosition)).getItemCount() + ")";
    SpannableString text = new SpannableString(groupPosition + 1 + ". " + displayName + " " + count);
    text.setSpan(new ForegroundColorSpan(-9079435), text.length() - count.length(), text.length(), 33);
    text.setSpan(new AbsoluteSizeSpan(16, true), text.length() - count.length(), text.length(), 33);
    holder.nameView.setText(text);
    // The artist counts as checked only when all of its items are checked
    boolean allChecked = true;
    for (MediaItem mediaItem : (List<MediaItem>)artist.getItems())
    {
      if (!mediaItem.getBoolean("checked", false))
        allChecked = false;
    }
    // The flag is stored on the artist each time the row is bound, so its checked state follows
    // its tracks. An artist with no items counts as checked because the loop never clears the
    // flag.
    artist.putBoolean("checked", allChecked);
    bindOperation(holder.operationView, allChecked, holder, groupPosition);
  }

  @Override
  public void onScrollChanged(View header, int groupPosition, int childPosition, int alpha)
  {
    // The pinned header gets a fresh holder on every scroll callback and is always bound as
    // collapsed. It looks up the same view ids as the group header layout.
    GroupViewHolder holder = new GroupViewHolder(this);
    holder.nameView = ((TextView)header.findViewById(ResourceUtils.getResourceId(this.context, "id", "music_artist_name")));
    holder.operationView = header.findViewById(ResourceUtils.getResourceId(this.context, "id", "operation"));
    holder.checkIcon = ((ImageView)header.findViewById(ResourceUtils.getResourceId(this.context, "id", "check")));
    header.setTag(holder);
    bindArtistGroup(groupPosition, false, header, holder);
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent)
  {
    GroupViewHolder holder;
    // A new row is inflated and its views are cached in the holder once; later calls reuse the
    // holder from the view's tag.
    if (view == null)
    {
      holder = new GroupViewHolder(this);
      view = View.inflate(this.context, ResourceUtils.getResourceId(this.context, "layout", "anyshare_content_music_artist_item"), null);
      holder.nameView = ((TextView)view.findViewById(ResourceUtils.getResourceId(this.context, "id", "child_item_name")));
      holder.sizeView = ((TextView)view.findViewById(ResourceUtils.getResourceId(this.context, "id", "child_item_size")));
      holder.checkIcon = ((ImageView)view.findViewById(ResourceUtils.getResourceId(this.context, "id", "child_item_check")));
      holder.thumbnail = ((ImageView)view.findViewById(ResourceUtils.getResourceId(this.context, "id", "child_item_icon")));
      view.setTag(holder);
    }
    else
    {
      holder = (GroupViewHolder)view.getTag();
    }
    // Group position in the high bits, child position in the low 16 bits
    holder.position = ((groupPosition << 16) + childPosition);
    // Children are the artist container's items cast to MusicItem, so a non-music item here would
    // throw ClassCastException.
    MusicItem musicItem = (MusicItem)((ContentContainer)this.data.get(groupPosition)).getItem(childPosition);
    holder.setKey(musicItem.getId());
    holder.item = musicItem;
    holder.nameView.setText(musicItem.getName());
    holder.sizeView.setText(SizeFormatter.format(musicItem.getSize()));
    // Visibility 0 is View.VISIBLE and 8 is View.GONE, so unchecked tracks take no space for the
    // mark.
    holder.checkIcon.setVisibility(musicItem.getBoolean("checked", false) ? 0 : 8);
    holder.thumbnail.setBackgroundResource(ResourceUtils.getResourceId(this.context, "drawable", "anyshare_content_music_grid_item_bg"));
    // Clears any bitmap a recycled row still shows from its previous track before the asynchronous
    // load for this track starts.
    holder.thumbnail.setImageBitmap(null);
    CacheManager.getInstance().loadThumbnail(holder, this.source, musicItem, new ThumbnailLoadCallback(holder));
    view.setOnClickListener(this.childClickListener);
    view.setOnLongClickListener(this.childLongClickListener);
    return view;
  }

  @Override
  public long getGroupId(int groupPosition)
  {
    return 0L;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent)
  {
    GroupViewHolder holder;
    if (view == null)
    {
      holder = new GroupViewHolder(this);
      view = View.inflate(this.context, ResourceUtils.getResourceId(this.context, "layout", "anyshare_content_music_artist_header"), null);
      holder.nameView = ((TextView)view.findViewById(ResourceUtils.getResourceId(this.context, "id", "music_artist_name")));
      holder.operationView = view.findViewById(ResourceUtils.getResourceId(this.context, "id", "operation"));
      holder.checkIcon = ((ImageView)view.findViewById(ResourceUtils.getResourceId(this.context, "id", "check")));
      view.setTag(holder);
    }
    else
    {
      holder = (GroupViewHolder)view.getTag();
    }
    bindArtistGroup(groupPosition, isExpanded, view, holder);
    return view;
  }
}
