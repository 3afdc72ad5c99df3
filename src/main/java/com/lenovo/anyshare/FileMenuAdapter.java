/*
 * Lists the folders of the current path, one row per folder. Each row is indented by its depth in
 * the list.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class FileMenuAdapter extends BaseContentAdapter {

    public FileMenuAdapter(
            Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, ResourceUtils.getResourceId(context, "layout",
                    "anyshare_content_file_menu_list_item"), null);
        }
        TextView nameText = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "file_menu_item_name"));

        // No bounds check is made here, so the position must be within the data, and each element
        // must be a FileItem.
        FileItem fileItem = (FileItem) data.get(position);
        String depth = "";
        // Four spaces per position, so the row at position 2 is indented by eight spaces.
        for (int i = 0; i < position; ++i) {
            depth += "    ";
        }
        nameText.setText(depth + fileItem.getName());

        return view;
    }

}
