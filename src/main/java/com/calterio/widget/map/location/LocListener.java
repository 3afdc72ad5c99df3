/*
 * Receives a location fix as latitude, longitude and raw Location, or a failure.
 */
package com.calterio.widget.map.location;

import android.location.Location;

public interface LocListener {

	public void onSuccess(double lat, double lng, Location location);
	
	public void onFail();
}
