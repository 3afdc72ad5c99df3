/*
 * Serves info-window views to both Google Maps and AMap 2D by looking up each native marker's id
 * in a map of BaseMarker objects and passing the result to subclass render hooks. The same two
 * views are reused for every marker, so a subclass fills them in place on each call. The id map
 * must be supplied through setMapMarkerMap before any window opens; until then every lookup yields
 * null and the hooks receive null.
 */
package com.calterio.widget.map;

import android.view.View;

import com.amap.api.maps2d.AMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.calterio.widget.map.model.BaseMarker;

import java.util.Map;

public abstract class BaseInfoWindowAdapter implements
        GoogleMap.InfoWindowAdapter,
        AMap.InfoWindowAdapter {

    private View mInfoWindow;
    private View mInfoContent;
    private Map<String, BaseMarker> mMapMarkerMap;

    public BaseInfoWindowAdapter(View infoWindow, View infoContent) {
        mInfoWindow = infoWindow;
        mInfoContent = infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        BaseMarker baseMarker = findMarker(marker.getId());
        // Returning null lets the map library fall back to getInfoContents and its default frame,
        // so the custom view is used only when renderInfoWindow returns true.
        return renderInfoWindow(baseMarker, mInfoWindow) ? mInfoWindow : null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        BaseMarker baseMarker = findMarker(marker.getId());
        renderInfoContents(baseMarker, mInfoContent);
        return mInfoContent;
    }

    @Override
    public View getInfoWindow(com.amap.api.maps2d.model.Marker marker) {
        BaseMarker baseMarker = findMarker(marker.getId());
        return renderInfoWindow(baseMarker, mInfoWindow) ? mInfoWindow : null;
    }

    @Override
    public View getInfoContents(com.amap.api.maps2d.model.Marker marker) {
        BaseMarker baseMarker = findMarker(marker.getId());
        renderInfoContents(baseMarker, mInfoContent);
        return mInfoContent;
    }

    /**
     * Null both when no map has been set and when the id is unknown.
     */
    public BaseMarker findMarker(String id) {
        return mMapMarkerMap != null ? mMapMarkerMap.get(id) : null;
    }

    protected abstract boolean renderInfoWindow(BaseMarker baseMarker, View view);

    @Deprecated
    protected void renderInfoContents(BaseMarker baseMarker, View view) {

    }

    public final void setMapMarkerMap(Map<String, BaseMarker> map) {
        mMapMarkerMap = map;
    }
}
