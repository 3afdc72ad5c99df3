/*
 * Marker that works with either map library. It holds a position, an optional icon, a string id,
 * an index and arbitrary data, and forwards visibility, info-window and removal calls to whichever
 * Google Maps or AMap marker is attached. When both native markers are attached, setters act on
 * both while queries read the Google one first. It is Parcelable so position, icon and id can
 * travel in a Bundle; the attached native markers, index and data are not carried.
 */
package com.calterio.widget.map.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.Marker;

public class BaseMarker implements Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them; an exception while reading the icon
     * is printed and leaves the icon null.
     */
    public static final Creator<BaseMarker> CREATOR = new Creator<BaseMarker>() {
        @Override
        public BaseMarker createFromParcel(final Parcel source) {

            final double lat = source.readDouble();
            final double lng = source.readDouble();
            Bitmap bitmap = null;
            try {
                // writeToParcel flags whether an icon follows; a null or recycled one is skipped.
                if (source.readInt() == 1)
                    bitmap = Bitmap.CREATOR.createFromParcel(source);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String id = source.readString();
            BaseMarker baseMarker = new BaseMarker(lat, lng);
            baseMarker.setIcon(bitmap);
            baseMarker.setId(id);
            return baseMarker;
        }

        @Override
        public BaseMarker[] newArray(final int size) {
            return new BaseMarker[size];
        }
    };

    /**
     * Native markers this object drives; either or both may be null, and every forwarding method
     * skips the null ones.
     */
    private Marker mAMarker;
    private com.google.android.gms.maps.model.Marker mGoogleMarker;

    protected double mLatitude;
    protected double mLongitude;
    protected Bitmap icon = null;

    /**
     * Starts as an empty string, so getId returns null only after setId(null).
     */
    private String mId = "";

    /**
     * Stays at -1 until setIndex is called.
     */
    private int index = -1;
    private Object data;

    public BaseMarker() {
    }

    public BaseMarker(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public final String getId() {
        return mId;
    }

    public final void setId(String id) {
        mId = id;
    }

    public void setGoogleMarker(com.google.android.gms.maps.model.Marker marker) {
        mGoogleMarker = marker;
    }

    public void setAMarker(Marker marker) {
        mAMarker = marker;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public final void showInfoWindow() {
        if (mGoogleMarker != null) {
            mGoogleMarker.showInfoWindow();
        }
        if (mAMarker != null) {
            mAMarker.showInfoWindow();
        }
    }

    public final void hideInfoWindow() {
        if (mGoogleMarker != null) {
            mGoogleMarker.hideInfoWindow();
        }
        if (mAMarker != null) {
            mAMarker.hideInfoWindow();
        }
    }

    /**
     * With both native markers attached, the Google marker's state is returned and the AMap one is
     * not consulted; with none attached the answer is false.
     */
    public final boolean isInfoWindowShown() {
        if (mGoogleMarker != null) {
            return mGoogleMarker.isInfoWindowShown();
        }
        if (mAMarker != null) {
            return mAMarker.isInfoWindowShown();
        }
        return false;
    }

    public final void setVisible(boolean isVisible) {
        if (mGoogleMarker != null) {
            mGoogleMarker.setVisible(isVisible);
        }
        if (mAMarker != null) {
            mAMarker.setVisible(isVisible);
        }
    }

    public final boolean isVisible() {
        if (mGoogleMarker != null) {
            return mGoogleMarker.isVisible();
        }
        if (mAMarker != null) {
            return mAMarker.isVisible();
        }
        return false;
    }

    /**
     * The native references are kept after removal.
     */
    public final void remove() {
        if (mGoogleMarker != null) {
            mGoogleMarker.remove();
        }
        if (mAMarker != null) {
            mAMarker.remove();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is lat, lng, icon flag, optional icon, id; createFromParcel must read in the same
     * order. Index, data and the map markers are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        // Example: a marker with a recycled icon writes 0 and no bitmap, so createFromParcel gives
        // back a marker with a null icon.
        dest.writeInt(icon != null && !icon.isRecycled() ? 1 : 0);
        if (icon != null && !icon.isRecycled()) {
            icon.writeToParcel(dest, flags);
        }
        dest.writeString(mId);
    }
}
