/*
 * Shows music in an expandable list, with one group per album and one child row per track. Group
 * headers show a numbered album label with a styled track count, and an operation control whose
 * state depends on whether every track is checked. The pinned header at the top is rebound through
 * onScrollChanged with the same header-binding code. Each group must be a CategorizedItem
 * container, and each child must be a MusicItem.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.anyshare.content.base.PinnedExpandableListView;

import java.util.List;

public class MusicAlbumAdapter extends BaseContentExpandableAdapter {

    public MusicAlbumAdapter(
            Context context, List data, PinnedExpandableListView listView) {
        super(context, data, listView);
    }

    /**
     * Builds the header label as "number. name (count)". Group 0, an album named "Hits" with 12
     * tracks, becomes "1. Hits (12)". Only the "(12)" part gets the fixed color and a 16 dip text
     * size.
     */
    private void bindAlbumHeader (int groupPosition, GroupViewHolder holder) {
        ContentContainer group = (ContentContainer) data.get(groupPosition);
        holder.setKey(group.getKey());
        holder.item = group;

        Preconditions.checkTrue(group instanceof CategorizedItem);
        CategorizedItem albumItem = (CategorizedItem) group;

        String countContent = "(" + ((ContentContainer) data.get(groupPosition)).getItemCount() + ")";
        String albumName = (groupPosition + 1) + ". " + albumItem.getName() + " " + countContent;
        SpannableString style = new SpannableString(albumName);
        style.setSpan(new ForegroundColorSpan(0xFF757575), style.length() - countContent.length(), style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(16, true), style.length() - countContent.length(), style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.nameView.setText(style);

        // Logical AND over every track's checked flag. An album with no tracks therefore counts as
        // checked.
        boolean isChecked = true;
        for (Object obj : albumItem.getChildren()) {
            MediaItem item = (MediaItem) obj;
            isChecked &= item.getBoolean("checked", false);
        }
        bindOperation(holder.operationView, isChecked, holder, groupPosition);

    }

    /**
     * A new holder is built and tagged onto the pinned header view on every scroll callback, then
     * bound like a normal group header.
     */
    @Override
    public void onScrollChanged(View view, int groupPosition, int visibleCount, int totalCount) {
        GroupViewHolder holder = new GroupViewHolder(this);
        holder.nameView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "music_album_name"));
        holder.checkIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(context, "id", "check"));
        holder.operationView = view.findViewById(ResourceUtils.getResourceId(context, "id", "operation"));

        view.setTag(holder);
        bindAlbumHeader(groupPosition, holder);
    }

    @Override
    public View getChildView(int groupPosition, int position, boolean isLastChild, View view, ViewGroup parent) {
        GroupViewHolder holder;
        if (view == null) {
            holder = new GroupViewHolder(this);
            view = View.inflate(context,
                    ResourceUtils.getResourceId(context, "layout", "anyshare_content_music_album_item"),
                    null);
            holder.nameView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "child_item_name"));
            holder.sizeView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "child_item_size"));
            holder.checkIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(context, "id", "child_item_check"));

            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        ContentContainer parentItem = (ContentContainer) data.get(groupPosition);
        MusicItem item = (MusicItem) parentItem.getItem(position);
        holder.setKey(item.getKey());
        holder.item = item;
        holder.nameView.setText(item.getName());
        holder.sizeView.setText(SizeFormatter.format(item.getSize()));
        holder.checkIcon.setVisibility(item.getBoolean("checked", false) ? View.VISIBLE : View.GONE);

        view.setOnClickListener(childClickListener);
        view.setOnLongClickListener(childLongClickListener);

        return view;
    }

    /**
     * The group id is the album's category id, not the position.
     */
    @Override
    public long getGroupId(int i) {
        ContentContainer header = (ContentContainer) data.get(i);
        Preconditions.checkTrue(header instanceof CategorizedItem);
        return ((CategorizedItem) header).getCategoryId();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupViewHolder holder;
        if (view == null) {
            holder = new GroupViewHolder(this);
            view = View.inflate(context,
                    ResourceUtils.getResourceId(context, "layout", "anyshare_content_music_album_header"),
                    null);
            holder.nameView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "music_album_name"));
            holder.checkIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(context, "id", "check"));
            holder.operationView = view.findViewById(ResourceUtils.getResourceId(context, "id", "operation"));

            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        bindAlbumHeader(groupPosition, holder);
        return view;
    }
}
