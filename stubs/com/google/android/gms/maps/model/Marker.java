// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker (not served by any registry): a marker
// held by the GoogleMap stand-in, with its id, place, icon and shown states.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final String mId;
    private final List<Marker> mOwner;
    private final LatLng mPosition;
    private BitmapDescriptor mIcon;
    private boolean mVisible = true;
    private boolean mInfoWindowShown;

    public Marker(String id, MarkerOptions options, List<Marker> owner) {
        mId = id;
        mOwner = owner;
        mPosition = options.position;
        mIcon = options.icon;
    }

    public String getId() {
        return mId;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public void remove() {
        mOwner.remove(this);
    }
}
