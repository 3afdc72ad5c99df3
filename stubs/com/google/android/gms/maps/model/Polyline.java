// Stand-in for Google Play services' com.google.android.gms.maps.model.Polyline (not served by any registry): a line
// held by the GoogleMap stand-in.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final String mId;
    private final List<LatLng> mPoints;
    private final int mColor;
    private final float mWidth;

    public Polyline(String id, PolylineOptions options) {
        mId = id;
        mPoints = new ArrayList<>(options.points);
        mColor = options.color;
        mWidth = options.width;
    }
}
