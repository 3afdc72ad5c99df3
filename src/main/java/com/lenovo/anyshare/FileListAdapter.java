/*
 * Shows folders and recent files as list rows. Each row has a name, an optional size, a thumbnail
 * and an operation area. Clicks on the operation area go through one shared listener to whatever
 * ItemEventListener is set. The row holder is tagged on both the row and the operation view, so
 * that listener can get back to the row.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class FileListAdapter extends BaseContentAdapter {

    /**
     * One listener is shared by all rows. It reads operationListener at click time, so a listener
     * set later still takes effect.
     */
    private View.OnClickListener clickListener = new FileOperationClickListener(this);

    protected ItemEventListener operationListener;

    public FileListAdapter(
            Context context, List data) {
        super(context, data);
    }

    /**
     * Folders get the bundled folder bitmap. Any other item must be a RecentFileItem: an
     * asynchronous cache load is started for it, and its generic icon bitmap is returned as the
     * placeholder. Both drawables are cast to BitmapDrawable.
     */
    private Bitmap loadThumbnail(FileViewHolder holder) {
        Bitmap thumb;
        ContentObject item = holder.item;
        if (item instanceof ContentContainer) {
            int id = ResourceUtils.getResourceId(context, "drawable", "anyshare_content_file_grid_folder");
            thumb = ((BitmapDrawable) context.getResources().getDrawable(id)).getBitmap();
        } else {
            Preconditions.checkTrue(item instanceof RecentFileItem);
            CacheManager.getInstance().loadThumbnail(holder, source, (RecentFileItem)item, new ThumbnailLoadCallback(holder));
            thumb = ((BitmapDrawable) ContentIcons.getItemIcon(context, (MediaItem)item)).getBitmap();
        }
        return thumb;
    }

    public void setOperationListener(ItemEventListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Unlike the other adapters, this one looks up the row views and sets the tags on every call,
     * even when it reuses a holder.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FileViewHolder holder;
        if (view == null) {
            view = View.inflate(context,
                    ResourceUtils.getResourceId(context, "layout", "anyshare_content_file_list_item"),
                    null);
            holder = null;
        } else {
            holder = (FileViewHolder) view.getTag();
        }

        if (null == holder) {
            holder = new FileViewHolder(this);
        }
        holder.thumbnail = (ImageView) view
                .findViewById(ResourceUtils.getResourceId(context, "id", "child_item_icon"));
        holder.checkIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(context, "id", "child_item_check"));
        holder.nameText = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "child_item_name"));
        holder.sizeText = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "child_item_size"));
        holder.operationView = view.findViewById(ResourceUtils.getResourceId(context, "id", "operation"));
        holder.operationView.setOnClickListener(clickListener);
        view.setTag(holder);
        // The click listener gets only the clicked view, so the holder is attached to the
        // operation view as well.
        holder.operationView.setTag(holder);

        // The position is stored before the bounds check, so a holder for a position past the data
        // still records it.
        holder.position = position;

        if (position < data.size()) {
            ContentObject item = (ContentObject) data.get(position);
            holder.setKey(item.getKey());
            holder.item = item;
            if (item instanceof ContentGroupItem) {
                ContentGroupItem entry = (ContentGroupItem) item;
                holder.nameText.setText(entry.getName());
            } else {
                holder.nameText.setText(item.getName());
            }
            // Only recent files carry a size. The size view is hidden for folders so a recycled
            // row doesn't show a stale size.
            if (item instanceof RecentFileItem) {
                RecentFileItem file = (RecentFileItem) item;
                holder.sizeText.setText(SizeFormatter.format(file.getSize()));
                holder.sizeText.setVisibility(View.VISIBLE);
            } else {
                holder.sizeText.setVisibility(View.GONE);
            }

            Bitmap thumb = loadThumbnail(holder);
            holder.thumbnail.setImageBitmap(thumb);

            // Must come after holder.item is set, because setCheckVisible picks its layout from
            // the item's type.
            holder.setCheckVisible(item.getBoolean("checked", false));
        }

        return view;
    }
}
