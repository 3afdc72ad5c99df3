/*
 * Marker-click callback given the BaseMarker plus the Google and AMap native markers, returning a
 * boolean.
 */
package com.calterio.widget.map.callback;

import com.google.android.gms.maps.model.Marker;
import com.calterio.widget.map.model.BaseMarker;

public interface OnGAMarkerClickListener {
    boolean onMarkerClick(BaseMarker baseMarker, Marker gMarker, com.amap.api.maps2d.model.Marker aMarker);
}
