/*
 * Lays out each app group of an expandable list as a grid: every child row holds columnCount
 * cells, and row r shows items r*columnCount up to r*columnCount+columnCount-1. getChildrenCount
 * turns a group's item count into a row count, getChildView builds or reuses a horizontal row of
 * cells and binds one item per cell, and getChildId gives the flat index of a row's first item
 * across all groups. Group headers show a category title with its item count and a select-all
 * state derived from the items' checked flags. columnCount is shared by all these methods, so a
 * new value must be followed by a refresh of the list.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.text.Spannable;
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

public class AppsGridAdapter extends BaseContentExpandableAdapter {

	/**
	 * Computed at construction, after the superclass constructor has stored context, and
	 * recomputed by setOrientation.
	 */
	private int columnCount = computeColumnCount();

	public AppsGridAdapter(Context context, List data,
			PinnedExpandableListView expandableListView) {
		super(context, data, expandableListView);
	}

	/**
	 * Phones get 4 columns; other devices fit as many 150dp columns as the screen width allows,
	 * e.g. density 2.0 and a 1600px width give 300px columns and 1600 / 300 = 5 columns. A
	 * non-positive column width keeps the default of 4.
	 */
	private int computeColumnCount() {
		int count = 4;
		if (AppUtils.getDeviceType(context) != DeviceType.DEVICE_PHONE) {
			int columnWidth = (int) (150 * AppUtils.getScreenDensity(context));
			if (columnWidth > 0) {
				count = AppUtils.getScreenWidth(context) / columnWidth;
			}
		}
		return count;
	}

	/**
	 * Maps the group's category id to one of three localized titles (game, system, others); a
	 * group that is not categorized, or has any other id, yields null.
	 */
	private CharSequence getGroupTitle(ContentContainer group) {
		CharSequence title = null;

		if (group instanceof CategorizedItem) {
			CategorizedItem categorizedItem = (CategorizedItem) group;
			int id = categorizedItem.getCategoryId();
			if (id == AppCategory.GAME.getId()) {
				title = context.getString(ResourceUtils.getResourceId(context, "string",
						"anyshare_content_apps_group_game"));
			} else if (id == AppCategory.SYSTEM.getId()) {
				title = context.getString(ResourceUtils.getResourceId(context, "string",
						"anyshare_content_apps_group_system"));
			} else if (id == AppCategory.OTHER.getId()) {
				title = context.getString(ResourceUtils.getResourceId(context, "string",
						"anyshare_content_apps_group_others"));
			}
		}
		return title;
	}

	/**
	 * Binds a group header: stores the group and its key on the holder, writes the title with its
	 * item count, and passes the select-all state to bindOperation.
	 */
	private void bindGroup(int position, GroupViewHolder holder) {
		ContentContainer group = (ContentContainer) data.get(position);
		holder.setKey(group.getKey());
		holder.item = group;

		// The count suffix is styled apart from the title, e.g. a title Games with 12 items
		// becomes Games (12) and the spans cover the last 4 characters.
		final String number = "("
				+ ((ContentContainer) data.get(position)).getItemCount() + ")";
		SpannableString str = new SpannableString(getGroupTitle(group) + " "
				+ number);
		// Both spans run from the start of the suffix to the end of the text, coloring it grey and
		// sizing it at 16 density-independent pixels.
		str.setSpan(new ForegroundColorSpan(0XFF757575), str.length()
				- number.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(new AbsoluteSizeSpan(16, true), str.length() - number
				.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.nameView.setText(str);
		// Stays true only if every item in the group is checked; an empty group counts as all
		// checked.
		boolean isCheckAll = true;
		for (MediaItem item : (List<MediaItem>) group.getItems()) {
			isCheckAll = item.getBoolean("checked", false) ? isCheckAll : false;
		}
		bindOperation(holder.operationView, isCheckAll, holder, position);
	}

	/**
	 * Returns the first item of a grid row, e.g. with 4 columns row 2 starts at item 8; the
	 * remaining cells of the row are fetched by index in getChildView.
	 */
	@Override
	public MediaItem getChildItem(int groupPosition, int childPosition) {
		return ((ContentContainer) data.get(groupPosition))
				.getItem(columnCount * childPosition);
	}

	/**
	 * Recomputes the column count from the device screen and refreshes the list; recycled rows
	 * built for an older count are rebuilt when next bound.
	 */
	public void setOrientation(int columnCount) {
		this.columnCount = computeColumnCount();
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	/**
	 * Flat index of a row's first item: the items of all earlier groups plus columnCount *
	 * childPosition. E.g. groups of 6 and 10 items, group 1, row 2, 4 columns gives 6 + 8 = 14.
	 * The loop makes the cost grow with the group position.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		int mark = 0;
		for (int i = 0; i < groupPosition; i++) {
			mark += ((ContentContainer) data.get(i)).getItemCount();
		}
		return columnCount * childPosition + mark;
	}

	/**
	 * Returns a horizontal row of columnCount cells, each tagged with its own holder and wired to
	 * the shared child click and long-click listeners.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		GroupViewHolder[] holders = new GroupViewHolder[columnCount];
		// A new row inflates one grid item per column with zero width and weight 1, so the cells
		// split the row width evenly.
		if (convertView == null) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			for (int i = 0; i < columnCount; i++) {
				View view = View.inflate(context, ResourceUtils.getResourceId(context, "layout",
						"anyshare_content_apps_grid_item"), null);
				layout.addView(view, layoutParams);
				holders[i] = new GroupViewHolder(this);
				holders[i].thumbnail = (ImageView) view
						.findViewById(ResourceUtils.getResourceId(context, "id", "grid_item_img"));
				holders[i].checkIcon = (ImageView) view
						.findViewById(ResourceUtils.getResourceId(context, "id", "grid_item_check"));
				holders[i].nameView = (TextView) view
						.findViewById(ResourceUtils.getResourceId(context, "id", "grid_apps_name"));
				holders[i].sizeView = (TextView) view
						.findViewById(ResourceUtils.getResourceId(context, "id", "grid_apps_size"));
				view.setTag(holders[i]);
				view.setOnClickListener(childClickListener);
				view.setOnLongClickListener(childLongClickListener);
			}
			convertView = layout;
		} else {
			LinearLayout layout = (LinearLayout) convertView;
			// Rebuilds the row when it came from a different column count.
			if (layout.getChildCount() != columnCount) {
				layout.removeAllViews();
				final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				for (int i = 0; i < columnCount; i++) {
					View view = View.inflate(context, ResourceUtils.getResourceId(context, "layout",
							"anyshare_content_apps_grid_item"), null);
					layout.addView(view, layoutParams);
					holders[i] = new GroupViewHolder(this);
					holders[i].thumbnail = (ImageView) view
							.findViewById(ResourceUtils.getResourceId(context, "id", "grid_item_img"));
					holders[i].checkIcon = (ImageView) view
							.findViewById(ResourceUtils.getResourceId(context, "id", "grid_item_check"));
					holders[i].nameView = (TextView) view
							.findViewById(ResourceUtils.getResourceId(context, "id", "grid_apps_name"));
					holders[i].sizeView = (TextView) view
							.findViewById(ResourceUtils.getResourceId(context, "id", "grid_apps_size"));
					view.setTag(holders[i]);
					view.setOnClickListener(childClickListener);
					view.setOnLongClickListener(childLongClickListener);
				}
			} else {
				// Rows that already have columnCount cells read back the holder stored in each
				// cell's tag when the cell was built.
				for (int i = 0; i < columnCount; i++) {
					holders[i] = (GroupViewHolder) ((ViewGroup) convertView)
							.getChildAt(i).getTag();
				}
			}
		}
		// The row's tag is replaced with this call's holder array, matching the cells the row now
		// contains.
		convertView.setTag(holders);
		ViewGroup layout = (ViewGroup) convertView;
		int position = (int) getChildId(groupPosition, childPosition);
		for (int i = 0; i < columnCount; i++) {
			// Item index within the group for this cell. E.g. 10 items with 4 columns: row 2
			// covers indices 8 to 11, so the cells for 10 and 11 are hidden.
			int index = columnCount * childPosition + i;
			View view = layout.getChildAt(i);
			if (index >= ((ContentContainer) data.get(groupPosition))
					.getItemCount()) {
				// INVISIBLE rather than GONE keeps the cell's weighted space, so a short last row
				// keeps the same cell widths as full rows.
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
				// Flat position of this cell: the row's flat index from getChildId plus the
				// column.
				holders[i].position = position + i;
				AppContent item = (AppContent) ((ContentContainer) data
						.get(groupPosition)).getItem(index);
				holders[i].setKey(item.getKey());
				holders[i].item = item;
				holders[i].nameView.setText(item.getTitle());
				holders[i].sizeView.setText(SizeFormatter.format(item.getSize()));
				holders[i].checkIcon.setVisibility(item.getBoolean("checked",
						false) ? View.VISIBLE : View.INVISIBLE);
				// The previous image is cleared before the new thumbnail is requested, so a
				// recycled cell does not keep another app's icon.
				holders[i].thumbnail.setImageDrawable(null);
				CacheManager.getInstance().loadThumbnail(holders[i], source,
						item, new ThumbnailLoadCallback(holders[i]));
			}
		}
		return convertView;
	}

	/**
	 * Rows needed for a group: the item count divided by columnCount, rounded up, e.g. 10 items in
	 * 4 columns need 3 rows; a negative group position yields 0.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition < 0) {
			return 0;
		} else {
			if (((ContentContainer) data.get(groupPosition)).getItemCount()
					% columnCount == 0) {
				return ((ContentContainer) data.get(groupPosition)).getItemCount()
						/ columnCount;
			}
			return ((ContentContainer) data.get(groupPosition)).getItemCount()
					/ columnCount + 1;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Inflates the header and builds its holder on first use, otherwise reuses the holder from the
	 * tag; either way the header is rebound to the group.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder(this);
			convertView = View.inflate(context, ResourceUtils.getResourceId(context, "layout",
					"anyshare_content_apps_group_header"), null);
			holder.nameView = (TextView) convertView
					.findViewById(ResourceUtils.getResourceId(context, "id", "group_name"));
			holder.operationView = convertView.findViewById(ResourceUtils.getResourceId(context, "id",
					"operation"));
			holder.checkIcon = (ImageView) convertView
					.findViewById(ResourceUtils.getResourceId(context, "id", "check"));
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		bindGroup(groupPosition, holder);
		return convertView;
	}

	/**
	 * Binds a pinned header view to the group at position with a newly built holder, replacing the
	 * view's tag so it matches that group.
	 */
	@Override
	public void onScrollChanged(View view, int position, int alpha,
			int differenceY) {
		GroupViewHolder holder = new GroupViewHolder(this);
		holder.nameView = (TextView) view
				.findViewById(ResourceUtils.getResourceId(context, "id", "group_name"));
		holder.operationView = view.findViewById(ResourceUtils.getResourceId(context, "id",
				"operation"));
		holder.checkIcon = (ImageView) view
				.findViewById(ResourceUtils.getResourceId(context, "id", "check"));
		view.setTag(holder);
		bindGroup(position, holder);
	}
}
