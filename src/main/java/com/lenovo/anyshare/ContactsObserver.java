/*
 * Listens for content changes and schedules a contact reload on the view's handler.
 */
package com.lenovo.anyshare;

import android.database.ContentObserver;
import android.os.Handler;

import com.lenovo.anyshare.content.contact.ContactsView;

public class ContactsObserver extends ContentObserver {

    final ContactsView contactsView;

    public ContactsObserver(ContactsView contactsView, Handler handler) {
        super(handler);
        this.contactsView = contactsView;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Removing the pending task before posting it again collapses a burst of changes into one
        // refresh, 3000 ms after the last change.
        contactsView.handler.removeCallbacks(contactsView.refreshTask);
        contactsView.handler.postDelayed(contactsView.refreshTask, 3000L);
    }

}
