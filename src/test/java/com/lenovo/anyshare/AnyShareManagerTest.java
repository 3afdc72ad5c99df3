/*
 * Builds a fake device with registered content providers and one contact row, then checks that
 * dataCollection installs a media source on ContentManager that lists the contact, points the
 * storage directory at QieZi under the fake storage, and creates the contacts cache directory.
 */
package com.lenovo.anyshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.BaseColumns;
import android.provider.ContactsContract.Contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Job: the host app's first launch calls dataCollection, which sets up the content layer.
 */
@RunWith(RobolectricTestRunner.class)
public class AnyShareManagerTest {

    @Test
    public void dataCollectionSetsUpTheContentSourceAndStorage() throws Exception {
        Context context = FakeDevice.setUp();
        FakeDevice.registerProviders();
        // addRow takes alternating column and value pairs: id 1, a display name and photo id 0.
        FakeDevice.addRow(Contacts.CONTENT_URI, BaseColumns._ID, 1, Contacts.DISPLAY_NAME, "Lee", Contacts.PHOTO_ID, 0);
        // No source exists before the call, so the one read afterwards must have been installed by
        // dataCollection.
        assertNull(ContentManager.getInstance().peekSource());

        AnyShareManager.dataCollection(context);

        MediaProvider source = ContentManager.getInstance().peekSource();
        // The contact container's first item must carry the display name inserted above.
        assertEquals("Lee", source.getContainer(ContentType.CONTACT, "items").getItems().get(0).getName());
        assertEquals(new File(FakeDevice.storage(), "QieZi"), StorageDirs.getDir());
        assertTrue(new File(BaseContactsLoader.getCacheDirPath(context)).isDirectory());
    }
}
