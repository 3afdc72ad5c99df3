/*
 * Backs an alphabetical, indexed contact list. Rows show a section header only on the first
 * contact of each letter group. The pinned-header and section-index methods map between list
 * positions and the "#ABCDEFGHIJKLMNOPQRSTUVWXYZ" letters using each contact's section name. Each
 * scroll event sends the first visible position to an IndexableListView so it can redraw its
 * pinned header. Every element of the shared data list is cast to ContactItem, so the list must
 * hold only contacts.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lenovo.anyshare.widget.IndexableListView;

import java.util.List;

public class ContactListAdapter extends BaseContentAdapter implements AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderAdapter {

    public ContactListAdapter(Context context, List data) {
        super(context, data);
    }

    /**
     * True for the first row, or when this row's section name differs from the row above it.
     * Positions outside the data never start a section.
     */
    private boolean isSectionStart(int position, MediaItem holder) {
        if (position == 0) {
            return true;
        } else if (position < data.size()) {
            String currentPositionSection = ((ContactItem) holder).getSectionName();
            ContactItem previousHolder = (ContactItem) data.get(position - 1);
            String previousSection = previousHolder.getSectionName();
            return !currentPositionSection.equals(previousSection);
        } else {
            return false;
        }
    }

    /**
     * Returns 0 when there is no usable row. Returns 2 when the next row starts a different
     * section. Returns 1 in every other case, including the last row.
     */
    @Override
    public int getPinnedHeaderState(int position) {

        // The header should get pushed up if the top item shown
        // is the last item in a section for a particular letter.
        if (data.isEmpty() || position < 0) {
            return 0;
        }
        // The last row has no next row to compare with, so it keeps the plain state 1.
        if (position + 1 >= data.size()) {
            return 1;
        }
        ContactItem holder = (ContactItem) data.get(position);
        ContactItem nextHolder = (ContactItem) data
                .get(position + 1);
        String section = holder.getSectionName();
        String nextSection = nextHolder.getSectionName();
        if (!section.equals(nextSection)) {
            return 2;
        }

        return 1;
    }

    /**
     * Writes the section name of the row at the given position into the header's header_text view.
     * Out-of-range positions leave the header unchanged, and the alpha argument is ignored.
     */
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        ContactItem holder = (ContactItem) data.get(position);
        String title = holder.getSectionName();
        ((TextView) header.findViewById(ResourceUtils.getResourceId(context, "id", "header_text")))
                .setText(title);

    }

    /**
     * Scans rows in order and returns the first one whose section name compares at or above the
     * requested letter. For section 2 ("B"), the first row whose name gives compareTo("A") >= 1 is
     * returned, which is the first "B" or later row. Indexes past "Z", or no row matching, fall
     * back to the last row.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || data.isEmpty()) {
            return 0;
        }
        if (section >= "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".length()) {
            return data.size() - 1;
        }
        for (int i = 0; i < data.size(); i++) {
            String currentLetter = ((ContactItem) data.get(i)).getSectionName();
            // Only rows whose section name occurs inside the index string are considered; other
            // rows are skipped.
            if ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(currentLetter)) {
                if (currentLetter.compareTo("A") >= section - 1) {
                    return i;
                }
            }
        }
        return data.size() - 1;
    }

    /**
     * Inverse of getPositionForSection. For a row in section "C", "C".compareTo("A") is 2, giving
     * section 3, which is the index of "C" in the index string.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || data.isEmpty()) {
            return 0;
        }
        if (position >= data.size()) {
            return "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".length() - 1;
        }
        // Maps "A" to 1 and "B" to 2. A name such as "#" compares below "A", so it maps to
        // section 0.
        return Math.max(0, ((ContactItem) data.get(position)).getSectionName().compareTo("A") + 1);
    }

    /**
     * Builds one single-letter label per character of the index string, 27 in all, starting with
     * "#".
     */
    @Override
    public Object[] getSections() {
        String[] sections = new String["#ABCDEFGHIJKLMNOPQRSTUVWXYZ".length()];
        for (int i = 0; i < "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".length(); i++) {
            sections[i] = String.valueOf("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i));
        }
        return sections;
    }

    /**
     * Inflates the row and caches its views in a ContactViewHolder tag only on first use, then
     * rebinds the recycled holder. Positions past the data return the view without rebinding it.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ContactViewHolder holder;
        if (view == null) {
            holder = new ContactViewHolder(this);
            view = View.inflate(context,
                    ResourceUtils.getResourceId(context, "layout", "anyshare_content_contact_list_item"), null);
            holder.thumbnail = (ImageView) view.findViewById(ResourceUtils.getResourceId(context, "id", "grid_item_img"));
            holder.checkIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(context, "id", "grid_item_check"));
            holder.headerText = (TextView) view.findViewById(ResourceUtils
                    .getResourceId(context, "id", "header_text"));
            holder.nameText = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "grid_contact_name"));
            holder.numberText = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "grid_contact_number"));
            view.setTag(holder);
        } else {
            holder = (ContactViewHolder) view.getTag();
        }
        if (position < data.size()) {
            MediaItem item = (MediaItem) data.get(position);
            holder.position = position;
            holder.setKey(item.getKey());
            holder.item = item;
            holder.nameText.setText(item.getName());
            holder.thumbnail
                    .setImageDrawable(ContentIcons.getItemIcon(context, item));
            holder.checkIcon.setVisibility(item.getBoolean("checked",
                    false) ? View.VISIBLE : View.GONE);
            ContactItem contactItem = (ContactItem) item;
            holder.numberText.setText(contactItem.getNumber());

            boolean isStart = isSectionStart(position, item);

            // The header text is written only for section starts. The visibility line below hides
            // it on every other row, so stale text from a recycled view never shows.
            if (isStart) {
                holder.headerText.setText(contactItem.getSectionName());
            }
            holder.headerText.setVisibility(isStart ? View.VISIBLE : View.GONE);

            // The generic item icon set above stays in place until the cache delivers the real
            // thumbnail to this holder through the callback.
            CacheManager.getInstance().loadThumbnail(holder, source, item,
                    new ThumbnailLoadCallback(holder));
        }

        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Keeps the pinned header in step with scrolling. Other list types are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (view instanceof IndexableListView) {
            ((IndexableListView) view).updatePinnedHeader(firstVisibleItem);
        }
    }
}
