// Stand-in for Google Play services' com.google.android.gms.maps.model.Polygon (not served by any registry): a polygon
// held by the GoogleMap stand-in.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final String mId;
    private final List<LatLng> mPoints;
    private final float mStrokeWidth;
    private int mStrokeColor;
    private int mFillColor;

    public Polygon(String id, PolygonOptions options) {
        mId = id;
        mPoints = new ArrayList<>(options.points);
        mStrokeWidth = options.strokeWidth;
        mStrokeColor = options.strokeColor;
        mFillColor = options.fillColor;
    }

    public String getId() {
        return mId;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }
}
