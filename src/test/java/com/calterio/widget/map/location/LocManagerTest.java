/*
 * Requests a location through the LocManager singleton, feeds the same network fix to the system
 * LocationManager twice, and checks that the listener is called exactly once with an AMapLocation
 * holding that fix.
 */
package com.calterio.widget.map.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocManagerTest {

    @Test
    public void oneFixFromTheAMapSourceReachesTheListenerOnce() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Location> fixes = new ArrayList<Location>();
        // The listener records each fix it is given and checks the lat argument equals the fix's
        // own latitude exactly.
        LocManager.getInstance().getLocation(app, new LocListener() {
            @Override
            public void onSuccess(double lat, double lng, Location location) {
                assertEquals(lat, location.getLatitude(), 0);
                fixes.add(location);
            }

            @Override
            public void onFail() {
            }
        }, true);

        LocationManager system = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(37.5665);
        fix.setLongitude(126.978);
        fix.setTime(System.currentTimeMillis());
        // Both the wall-clock time and the elapsed realtime are set, since Android treats a fix
        // without them as incomplete.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(system).simulateLocation(fix);
        // The identical fix is sent a second time; the single expected callback shows the request
        // does not report again.
        shadowOf(system).simulateLocation(fix);
        // Delivery runs through main-looper messages, so the looper is idled before counting.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fixes.size());
        // Although the fix entered through the system service, what reaches the listener is an
        // AMapLocation, and it still carries the longitude set above.
        assertTrue(fixes.get(0) instanceof AMapLocation);
        assertEquals(126.978, fixes.get(0).getLongitude(), 1e-9);
    }
}
