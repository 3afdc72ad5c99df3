package com.calterio.base.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Contract for items stored as a database row: parseCursor reads one row and getContentValues
 * gives the values to write back.
 */
public abstract class DbModelItem {

    /**
     * Fills this item from the current row of the cursor.
     *
     * @param cursor the cursor with the values.
     * @return whether the cursor was parsed.
     */
    public abstract boolean parseCursor(Cursor cursor);

    /**
     * Gets the content values.
     *
     * @return the content values.
     */
    public abstract ContentValues getContentValues();
}
