// Stand-in for AMap's location SDK (com.amap.api.location, 1.x API), which no registry serves:
// a fix as the platform's Location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }
}
