package com.lenovo.anyshare;

/**
 * A contact of the device's address book.
 */
public class ContactItem extends MediaItem {

    protected int contactId;

    protected String sortKey;

    protected String lookupKey;

    protected boolean hasTelNumber;

    public ContactItem(AttributeMap row) {
        super(ContentType.CONTACT, row);
    }

    @Override
    protected void loadFromMap(AttributeMap row) {
        super.loadFromMap(row);
        contactId = row.getInt("contact_id", -1);
        sortKey = row.getStringOrDefault("sort_key", "");
        lookupKey = row.getStringOrDefault("lookup_key", "");
        hasTelNumber = row.getBoolean("has_tel_number", false);
    }
}
