// Stand-in for AMap's location SDK (com.amap.api.location, 1.x API), which no registry serves:
// the listener that LocationManagerProxy hands fixes to.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
