/*
 * Reads device contacts from the Contacts provider into ContactItem objects, either one by row id
 * or all of them in primary sort-key order. getItem and loadContainer share PROJECTION and pass
 * each row to readContactItem, which reads columns by position. For a contact flagged with a phone
 * number, readContactItem runs a second query through readNumber. An exception while reading rows
 * is logged, and whatever was read before it is kept.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

public class ContactsContentLoader extends BaseContactsLoader {

    /**
     * readContactItem reads these by position: _ID 0, name 1, phone flag 2, sort key 3, photo id
     * 4, lookup key 5. Reordering this array means changing those indexes.
     */
    private final static String[] PROJECTION = new String[] {
            BaseColumns._ID, 
            Contacts.DISPLAY_NAME, 
            Contacts.HAS_PHONE_NUMBER, 
            Contacts.SORT_KEY_PRIMARY,
            Contacts.PHOTO_ID, 
            Contacts.LOOKUP_KEY
        };
    
    private static ContactsContentLoader instance = null;

    public ContactsContentLoader(Context context, MediaProvider provider) {
        super(context, provider);
    }

    /**
     * Builds a new loader on every call and stores it in the static field, replacing any earlier
     * instance instead of reusing it.
     */
    public static ContactsContentLoader getInstance(Context context, MediaProvider provider) {
        instance = new ContactsContentLoader(context, provider);
        
        return instance;
    }
    
    @Override
    public MediaItem getItem(ContentType type, String itemId) {
        Cursor cursor = null;
        MediaItem item = null;
        String where = BaseColumns._ID + "=?";
        Context context = this.context;

        cursor = context.getContentResolver().query(
                Contacts.CONTENT_URI,
                PROJECTION,
                where,
                new String[] { String.valueOf(itemId) }, 
                Contacts.SORT_KEY_PRIMARY);
        if (cursor == null) {
            Preconditions.fail("cannot get cursor for: " + where);
        } else {
            try {
                // Only the first row is read before the break, so item stays null when no row
                // matches the id or reading throws.
                while (cursor.moveToNext()) {
                    item = readContactItem(context, cursor);
                    break;
                }
            } catch (Exception e) {
                Logger.error("LocalPIMLoaders", e.toString());
            } finally {
                AppUtils.closeQuietly(cursor);
            }
        }
        return item;
    }

    @Override
    protected void loadContainer(ContentContainer container) {
        Context context = this.context;
        Cursor cursor = context.getContentResolver().query(
                Contacts.CONTENT_URI, 
                PROJECTION, 
                null, 
                null, 
                Contacts.SORT_KEY_PRIMARY);
        if (cursor == null) {
            Logger.error("LocalPIMLoaders", "loadContainer(): URI:" + Contacts.CONTENT_URI + ", Cursor is null");
        } else {
            List<MediaItem> items = new ArrayList<MediaItem>();
            try {
                while (cursor.moveToNext()) {
                    MediaItem item = readContactItem(context, cursor);
                    if (item != null)
                        items.add(item);
                }
            } catch (Exception e) {
                Logger.error("LocalPIMLoaders", e.toString());
            } finally {
                AppUtils.closeQuietly(cursor);
            }

            // Stores the flat item list with no child containers; rows read before an exception
            // are still stored.
            container.setContents((List<ContentContainer>) null, items);
        }
    }

    private MediaItem readContactItem(Context context, Cursor cursor) {
        AttributeMap map = new AttributeMap();
        int contactId = cursor.getInt(0);
        map.put("id", contactId);
        map.put("ver", (Object) "");
        map.put("name", (Object) cursor.getString(1));
        // A photo id above zero counts as having a thumbnail: 0 gives false, 17 gives true.
        map.put("has_thumbnail", cursor.getInt(4) > 0);
        map.put("is_exist", true);
        map.put("contact_id", contactId);
        map.put("sort_key", (Object) cursor.getString(3));
        map.put("lookup_key", (Object) cursor.getString(5));
        map.put("has_tel_number", cursor.getInt(2) == 1);
        // Only contacts whose flag is exactly 1 cost a second provider query; for the others the
        // number key is left out of the map.
        if (cursor.getInt(2) == 1) {
            map.put("number", (Object) readNumber(context, contactId));
        }
        return new ContactItem(map);
    }

    /**
     * The contact's first phone number, or null.
     */
    private static String readNumber(Context context, int contactId) {
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[] {Phone.NUMBER},
                Phone.CONTACT_ID + "=?", new String[] {String.valueOf(contactId)}, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            AppUtils.closeQuietly(cursor);
        }
    }
}
