package com.lenovo.anyshare;

import android.view.View;

import com.lenovo.anyshare.content.contact.ContactsView;

/**
 * Loads contacts in execute and then binds them to the view in onError.
 */
public class ContactsLoadTask extends AsyncCallback {

    final ContactsView contactsView;

    final boolean refresh;

    public ContactsLoadTask(ContactsView contactsView, boolean refresh) {
        super();
        this.contactsView = contactsView;
        this.refresh = refresh;
    }

    @Override
    public void execute() {
        try {
            // Fetches the container on the first load. Later loads only refresh it, and only when
            // refresh is set.
            if (contactsView.current == null) {
                contactsView.current = contactsView.source.getContainer(ContentType.CONTACT, "items");
            } else if (refresh) {
                contactsView.source.refresh(contactsView.current);
            }
            contactsView.contacts = contactsView.current.getChildren();
        } catch (StorageException e) {
            Logger.d("UI", e.toString());
            // On a storage error the container is dropped so the next load fetches it again, and
            // the old list is cleared.
            contactsView.current = null;
            contactsView.contacts.clear();
        }
    }

    @Override
    public void onError(Exception e) {
        // The adapter gets its data before isEmpty decides whether the info view is shown.
        contactsView.contactAdapter.setData(contactsView.contacts);
        contactsView.infoView.setVisibility(
                contactsView.contactAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        contactsView.progressView.setVisibility(View.GONE);
        contactsView.showContacts(contactsView.contacts);
        contactsView.contactAdapter.notifyDataSetChanged();
    }
}
