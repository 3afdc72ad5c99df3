/*
 * Binds a flat list of music tracks: name, size, artist, check mark and thumbnail. Views are
 * cached in a MusicViewHolder on first inflation.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MusicListAdapter extends BaseContentAdapter {

    public MusicListAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MusicViewHolder holder;
        if (view == null) {
            holder = new MusicViewHolder(this);
            view = View.inflate(context,
                    ResourceUtils.getResourceId(context, "layout", "anyshare_content_music_list_item"), null);
            holder.thumbnail = (ImageView) view.findViewById(ResourceUtils.getResourceId(context, "id", "grid_item_img"));
            holder.checkIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(context, "id", "grid_item_check"));
            holder.nameText = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "grid_music_name"));
            holder.artistText = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "grid_music_artist"));
            holder.sizeText = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "grid_music_size"));
            view.setTag(holder);
        } else {
            holder = (MusicViewHolder) view.getTag();
        }
        // Positions past the data return the recycled view without rebinding it.
        if (position < data.size()) {
            holder.position = position;
            MediaItem item = (MediaItem) data.get(position);
            holder.setKey(item.getKey());
            holder.item = item;
            holder.nameText.setText(item.getName());
            holder.sizeText.setText(SizeFormatter.format(item.getSize()));
            holder.checkIcon.setVisibility(item.getBoolean("checked", false) ? View.VISIBLE : View.GONE);

            String artisit = ((MusicItem) item).getArtistName();
            // A missing artist, or one whose lowercase form contains "unknown", is replaced with
            // the localized unknown-artist string.
            if (artisit == null || artisit.toLowerCase().contains("unknown")) {
                artisit = context.getString(ResourceUtils.getResourceId(context, "string", "anyshare_music_artist_unknown"));
            }
            holder.artistText.setText(artisit);
            // The generic icon shows until the cache delivers the thumbnail to this holder.
            holder.thumbnail.setImageDrawable(ContentIcons.getItemIcon(context, item));
            CacheManager.getInstance().loadThumbnail(holder, source, item, new ThumbnailLoadCallback(holder));
        }
        return view;
    }
}
