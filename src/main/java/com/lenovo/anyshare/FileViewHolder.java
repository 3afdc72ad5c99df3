/*
 * Caches one file row's views and shows either the check mark or the operation area, depending on
 * the item's type.
 */
package com.lenovo.anyshare;

import android.view.View;
import android.widget.TextView;

class FileViewHolder extends ItemViewHolder {

    TextView nameText;
    TextView sizeText;
    View operationView;

    final FileListAdapter adapter;

    FileViewHolder(FileListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * Recent files keep the operation area INVISIBLE, so it holds its space, and show the check
     * icon only when selected. FileItem rows always show the operation area and swap pick_all with
     * check by selection. RecentFileItem is tested first, so an item matching both types takes the
     * recent-file branch.
     */
    @Override
    public void setCheckVisible(boolean isSelected) {
        // With no bound item, a failure is reported and both indicators are hidden.
        if (item == null) {
            Preconditions.fail("holder.data is null");
            operationView.setVisibility(View.GONE);
            checkIcon.setVisibility(View.GONE);
        } else {
            if (item instanceof RecentFileItem) {
                operationView.setVisibility(View.INVISIBLE);
                checkIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            } else if (item instanceof FileItem) {
                checkIcon.setVisibility(View.GONE);
                operationView.setVisibility(View.VISIBLE);
                operationView.findViewById(
                        ResourceUtils.getResourceId(adapter.context, "id", "pick_all")).setVisibility(
                        isSelected ? View.GONE : View.VISIBLE);
                operationView.findViewById(
                        ResourceUtils.getResourceId(adapter.context, "id", "check")).setVisibility(
                        isSelected ? View.VISIBLE : View.INVISIBLE);
            } else {
                Preconditions.fail("Class not impossible");
            }
        }
    }
}
