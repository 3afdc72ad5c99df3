/*
 * Reloads the contacts with refresh set when run, for delayed posting by the observer.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.content.contact.ContactsView;

public class ContactsRefreshRunnable implements Runnable {

    final ContactsView contactsView;

    public ContactsRefreshRunnable(ContactsView contactsView) {
        this.contactsView = contactsView;
    }

    @Override
    public void run() {
        contactsView.loadContacts(true);
    }

}
