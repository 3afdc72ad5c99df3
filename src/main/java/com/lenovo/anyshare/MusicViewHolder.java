/*
 * Caches the views of one music row, plus the adapter that created it.
 */
package com.lenovo.anyshare;

import android.widget.TextView;

class MusicViewHolder extends ItemViewHolder {
    TextView nameText;
    TextView artistText;
    TextView sizeText;

    final MusicListAdapter adapter;

    MusicViewHolder(MusicListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
