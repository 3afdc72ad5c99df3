/*
 * Writes a row through a DataBaseHelper subclass and reads it back through a new helper on the
 * same file. NoteDb creates the note table at version 1, and Note maps a row to ContentValues for
 * the insert and from a Cursor for the query.
 */
package com.calterio.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.calterio.base.model.DbModelItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static class NoteDb extends DataBaseHelper {
        /**
         * Version 1 with no upgrade steps, so onCreate is the only schema path.
         */
        NoteDb(String path) {
            super(path, 1);
        }

        @Override
        public void onCreate() {
            initWithSQLs(new String[] { "CREATE TABLE note (id INTEGER PRIMARY KEY, title TEXT, stars INTEGER)" });
        }

        @Override
        public void onUpgrade(int oldVersion, int newVersion) {
        }
    }

    public static class Note extends DbModelItem {
        String title;
        int stars;

        @Override
        public boolean parseCursor(Cursor cursor) {
            // Columns are found by name, so any query feeding Note must select both title and
            // stars.
            title = cursor.getString(cursor.getColumnIndex("title"));
            stars = cursor.getInt(cursor.getColumnIndex("stars"));
            return true;
        }

        @Override
        public ContentValues getContentValues() {
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("stars", stars);
            return values;
        }
    }

    @Test
    public void aRowWrittenIsReadBackAfterReopening() throws Exception {
        // The temporary folder is new for each run, so the file does not exist yet and the first
        // open creates the table.
        String path = tmp.getRoot() + "/notes.db";
        Note note = new Note();
        // A non-ASCII title checks that text survives the write and the read unchanged.
        note.title = "경복궁";
        note.stars = 5;
        NoteDb db = new NoteDb(path);
        db.open();
        assertTrue(db.insert("note", note));
        db.close();

        // A second helper on the same path shows the row reached the file, not just an open
        // connection.
        db = new NoteDb(path);
        db.open();
        ArrayList<Note> rows = db.query(Note.class, "SELECT title, stars FROM note");
        db.close();
        assertEquals(1, rows.size());
        assertEquals("경복궁", rows.get(0).title);
        assertEquals(5, rows.get(0).stars);
    }
}
