/*
 * Caches the views of one contact row, plus the adapter that created it.
 */
package com.lenovo.anyshare;

import android.widget.TextView;

class ContactViewHolder extends ItemViewHolder {
    TextView headerText;
    TextView nameText;
    TextView numberText;

    final ContactListAdapter adapter;

    ContactViewHolder(ContactListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
