/*
 * Writes a BaseMarker and a GAMapOption to a Parcel and reads them back through each class's
 * CREATOR, checking that the fields set survive the trip.
 */
package com.calterio.widget.map.model;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Markers and map options handed between screens come back as they were written. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    /**
     * Writes with flags 0 and rewinds to position 0; without the rewind, createFromParcel would
     * start reading at the end of the written data.
     */
    private static Parcel written(android.os.Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void markerWithoutIconKeepsItsId() {
        // The marker is given an id but no icon, so the read-back icon must be null while the id
        // and longitude come back unchanged.
        BaseMarker marker = new BaseMarker(37.5, 127.0);
        marker.setId("Marker7");
        BaseMarker read = BaseMarker.CREATOR.createFromParcel(written(marker));
        assertEquals("Marker7", read.getId());
        assertEquals(127.0, read.getLongitude(), 0);
        assertNull(read.getIcon());
    }

    @Test
    public void optionKeepsAllGesturesOff() {
        GAMapOption option = new GAMapOption();
        // Gestures are switched off and map type 2 is set before writing, so a reader that fell
        // back to defaults would fail one of the checks.
        option.setAllGesturesEnabled(false);
        option.setMaptype(2);
        GAMapOption read = GAMapOption.CREATOR.createFromParcel(written(option));
        assertFalse(read.isAllGesturesEnabled());
        assertEquals(2, read.getMaptype());
    }
}
