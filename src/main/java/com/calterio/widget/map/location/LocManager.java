/*
 * A singleton that queues one-shot location listeners and answers them with the first fix from
 * either the platform LocationManager or the AMap location proxy. getLocation queues the listener,
 * optionally starts a single platform request, and always starts AMap updates. Whichever fix
 * arrives first stops both sources, notifies every queued listener and empties the queue. Because
 * the queue is shared, listeners added by several getLocation calls before a fix are all served by
 * that one fix.
 */
package com.calterio.widget.map.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.Vector;

public class LocManager implements LocationListener, AMapLocationListener {

    private static LocManager ourInstance;
    private LocationManager mLocationManager;
    private LocationManagerProxy mAMapLocationManager;
    private LocListener mLocListener;
    private Criteria mCriteria;

    private Vector<LocListener> mLocationObservers = new Vector<LocListener>();
    private double mLatitude = 0;
    private double mLongitude = 0;

    /**
     * Created on the first call under the class lock; later calls return the same instance.
     */
    public static LocManager getInstance() {
        if (ourInstance == null) {
            synchronized (LocManager.class) {
                if (ourInstance == null) {
                    ourInstance = new LocManager();
                }
            }
        }
        return ourInstance;
    }

    private LocManager() {

        mCriteria = new Criteria();
        //设置定位采用GPS方式
        mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
    }

    public void getLocation(Context context, LocListener listener) {
        getLocation(context, listener, false);
    }

    public void getLocation(Context context, LocListener listener, boolean useAmap) {
        if (listener != null) {
            mLocationObservers.add(listener);
        }
        // With useAmap false the platform source runs alongside AMap; with true only AMap runs.
        if (!useAmap) {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // 系统定位只请求一次，失败时忽略，仍由高德定位兜底
            try {
                mLocationManager.requestSingleUpdate(mCriteria, this, context.getMainLooper());
            } catch (Exception e) {
            }
        }

        // AMap updates are requested on every call, with a minimum interval of 5000 ms and a
        // minimum distance of 10, and stay active until the first fix calls removeAllListener.
        mAMapLocationManager = LocationManagerProxy.getInstance(context);
        mAMapLocationManager.setGpsEnable(true);
        mAMapLocationManager.requestLocationUpdates("lbs", 5000, 10, this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Both sources are stopped before notifying, and the queue is cleared afterwards, so a
        // later fix finds no listeners to serve.
        removeAllListener();
        for (int i = 0; i < mLocationObservers.size(); i++) {
            LocListener listener = mLocationObservers.get(i);
            // The AMapLocation itself is passed as the Location argument, which compiles because
            // it is a Location subtype.
            listener.onSuccess(aMapLocation.getLatitude(), aMapLocation.getLongitude(),
                    aMapLocation);
        }
        mLocationObservers.removeAllElements();
    }

    @Override
    public void onLocationChanged(final Location location) {
        removeAllListener();
        for (int i = 0; i < mLocationObservers.size(); i++) {
            LocListener listener = mLocationObservers.get(i);
            listener.onSuccess(location.getLatitude(), location.getLongitude(), location);
        }
        mLocationObservers.removeAllElements();
    }

    /**
     * The null checks cover a call before any getLocation, and the case where the platform branch
     * was skipped.
     */
    private void removeAllListener() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
        }
    }
}
