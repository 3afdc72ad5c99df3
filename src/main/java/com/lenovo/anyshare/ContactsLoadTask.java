/*
 * Runs as an AsyncCallback. The container lookup and refresh happen in execute, and all widget
 * updates happen in onError. Both steps share state through ContactsView's static accessors.
 */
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

    /**
     * The first run fetches the contact container from the source. Later runs query the source
     * again only when refresh is set. Either way the contacts list is replaced with the
     * container's children.
     */
    @Override
    public void execute() {
        try {
            if (ContactsView.getCurrent(contactsView) == null) {
                ContactsView.setCurrent(contactsView, ContactsView.getSource(contactsView).getContainer(ContentType.CONTACT, "items"));
            } else if (refresh) {
                ContactsView.getSource(contactsView).refresh(ContactsView.getCurrent(contactsView));
            }
            ContactsView.setContacts(contactsView, ContactsView.getCurrent(contactsView).getChildren());
        } catch (StorageException e) {
            Logger.d("UI", e.toString());
            ContactsView.setCurrent(contactsView, null);
            ContactsView.getContacts(contactsView).clear();
        }
    }

    /**
     * The adapter must receive the data before isEmpty is checked, or the info view would reflect
     * the old list. Change notification comes last, after the view has its items.
     */
    @Override
    public void onError(Exception e) {
        ContactsView.getContactAdapter(contactsView).setData(ContactsView.getContacts(contactsView));
        ContactsView.getInfoView(contactsView).setVisibility(
                ContactsView.getContactAdapter(contactsView).isEmpty() ? View.VISIBLE : View.GONE);
        ContactsView.getProgressView(contactsView).setVisibility(View.GONE);
        contactsView.updateItems(ContactsView.getContacts(contactsView));
        ContactsView.getContactAdapter(contactsView).notifyDataSetChanged();
    }
}
