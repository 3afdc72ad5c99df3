package com.lenovo.anyshare;

/**
 * A contact of the device's address book.
 */
public class ContactItem extends MediaItem {

    protected int contactId;

    protected String sortKey;

    protected String lookupKey;

    protected boolean hasTelNumber;

    protected String number;

    public ContactItem(AttributeMap row) {
        super(ContentType.CONTACT, row);
    }

    @Override
    protected void loadFromMap(AttributeMap row) {
        super.loadFromMap(row);
        // -1 when the row has no contact id.
        contactId = row.getInt("contact_id", -1);
        // Kept non-null so getSectionName can index it.
        sortKey = row.getStringOrDefault("sort_key", "");
        lookupKey = row.getStringOrDefault("lookup_key", "");
        hasTelNumber = row.getBoolean("has_tel_number", false);
        number = row.getStringOrDefault("number", "");
    }

    public String getNumber() {
        return number;
    }

    /**
     * The index letter of the contact's sort key, "A" to "Z", or "#" for any other start.
     */
    public String getSectionName() {
        // e.g. "zhang" gives "Z", "3abc" gives "#", and an empty key gives "#".
        String letter = sortKey.length() == 0 ? "#" : sortKey.substring(0, 1).toUpperCase();
        // Anything outside A to Z after upper-casing, digits and other scripts included, files
        // under "#".
        return letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z' ? letter : "#";
    }
}
