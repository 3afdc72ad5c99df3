/*
 * Checks which content type and file kind pairs PermitChecker grants once the stored permits JSON
 * has been read. Each case writes the permits preference and then initialises the ContentManager
 * singleton. Listed pairs are granted, and APP/RAW is granted either way. Text that is not JSON,
 * or an object with no items, grants APP/RAW alone.
 */
package com.lenovo.anyshare;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The permits a device grants come from its settings ("Settings", KEY_CONTENT_PERMITS) through
 * the content source; APP/RAW is always granted.
 */
@RunWith(RobolectricTestRunner.class)
public class PermitCheckerTest {

    private static void start(String permits) throws Exception {
        Context context = FakeDevice.setUp();
        // commit writes synchronously, unlike apply, so the value is stored before init on the
        // next line runs.
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putString("KEY_CONTENT_PERMITS", permits).commit();
        ContentManager.getInstance().init(context);
    }

    @Test
    public void settingsGrantTheListedPairs() throws Exception {
        // The entries mix letter case ("MUSIC", "Thumbnail" beside "photo", "raw"), so the true
        // results below also require names to match whatever their case.
        start("{\"items\":[{\"type\":\"photo\",\"filetype\":\"raw\"},{\"type\":\"tv\",\"filetype\":\"raw\"},"
                + "{\"type\":\"MUSIC\",\"filetype\":\"Thumbnail\"}]}");
        assertTrue(PermitChecker.isPermitted(ContentType.PHOTO, FileKind.RAW));
        assertTrue(PermitChecker.isPermitted(ContentType.MUSIC, FileKind.THUMBNAIL));
        assertTrue(PermitChecker.isPermitted(ContentType.APP, FileKind.RAW));
        // PHOTO is listed only with raw, so the same type with another kind stays refused.
        assertFalse(PermitChecker.isPermitted(ContentType.PHOTO, FileKind.THUMBNAIL));
        // APP's built-in grant covers RAW alone; PACKAGE needs its own entry.
        assertFalse(PermitChecker.isPermitted(ContentType.APP, FileKind.PACKAGE));
    }

    @Test
    public void malformedOrMissingPermitsGrantOnlyTheBuiltInPair() throws Exception {
        // One input cannot be parsed, and the other parses but has no items; both must leave only
        // the built-in pair.
        for (String permits : new String[] {"not json", "{}"}) {
            start(permits);
            assertTrue(PermitChecker.isPermitted(ContentType.APP, FileKind.RAW));
            assertFalse(PermitChecker.isPermitted(ContentType.PHOTO, FileKind.RAW));
        }
    }
}
