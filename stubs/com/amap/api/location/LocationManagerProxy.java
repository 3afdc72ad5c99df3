// Stand-in for AMap's location SDK (com.amap.api.location, 1.x API), which no registry serves:
// hands requests on to the platform's android.location.LocationManager (the "lbs" provider is its
// network provider, plus GPS when enabled) and each fix back as an AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.HashMap;

public class LocationManagerProxy {

    private static LocationManagerProxy sInstance;

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final HashMap<AMapLocationListener, LocationListener> mListeners =
            new HashMap<AMapLocationListener, LocationListener>();
    private boolean mGpsEnable;

    private LocationManagerProxy(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new LocationManagerProxy(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setGpsEnable(boolean enable) {
        mGpsEnable = enable;
    }

    public synchronized void requestLocationUpdates(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        removeUpdates(listener);
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }
        };
        mListeners.put(listener, forward);
        // Here "lbs" becomes the platform's network provider, whereas AMap serves "lbs" fixes from
        // its own location service.
        String system = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        mLocationManager.requestLocationUpdates(system, minTime, minDistance, forward);
        if (mGpsEnable && !LocationManager.GPS_PROVIDER.equals(system)) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime,
                    minDistance, forward);
        }
    }

    public synchronized void removeUpdates(AMapLocationListener listener) {
        LocationListener forward = mListeners.remove(listener);
        if (forward != null) {
            mLocationManager.removeUpdates(forward);
        }
    }
}
