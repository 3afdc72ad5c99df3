/*
 * Parcelable holder of map UI settings: a map type plus seven boolean switches for gestures, zoom
 * controls and z-order. All the switches start true except zOrderOnTop, and maptype starts at 0.
 * Setters only store values and nothing in this class applies them to a map. writeToParcel and
 * CREATOR form one format whose field order must match.
 */
package com.calterio.widget.map.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class GAMapOption implements Parcelable {

    private int maptype;
    private boolean rotateGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean zOrderOnTop = false;
    private boolean zoomControlsEnabled = true;
    private boolean zoomGesturesEnabled = true;
    /**
     * A separate switch that is not derived from the individual gesture flags, and setting it
     * leaves them unchanged.
     */
    private boolean allGesturesEnabled = true;


    public boolean isAllGesturesEnabled() {
        return allGesturesEnabled;
    }

    public void setAllGesturesEnabled(boolean allGesturesEnabled) {
        this.allGesturesEnabled = allGesturesEnabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
        this.rotateGesturesEnabled = rotateGesturesEnabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setScrollGesturesEnabled(boolean scrollGesturesEnabled) {
        this.scrollGesturesEnabled = scrollGesturesEnabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean tiltGesturesEnabled) {
        this.tiltGesturesEnabled = tiltGesturesEnabled;
    }

    public boolean iszOrderOnTop() {
        return zOrderOnTop;
    }

    public void setzOrderOnTop(boolean zOrderOnTop) {
        this.zOrderOnTop = zOrderOnTop;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean zoomControlsEnabled) {
        this.zoomControlsEnabled = zoomControlsEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean zoomGesturesEnabled) {
        this.zoomGesturesEnabled = zoomGesturesEnabled;
    }

    public int getMaptype() {
        return maptype;
    }

    public void setMaptype(int maptype) {
        this.maptype = maptype;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as 1 or 0. maptype sits between zoomGesturesEnabled and
        // allGesturesEnabled, so a new field must take the same position in both methods.
        dest.writeInt(rotateGesturesEnabled ? 1 : 0);
        dest.writeInt(scrollGesturesEnabled ? 1 : 0);
        dest.writeInt(tiltGesturesEnabled ? 1 : 0);
        dest.writeInt(zOrderOnTop ? 1 : 0);
        dest.writeInt(zoomControlsEnabled ? 1 : 0);
        dest.writeInt(zoomGesturesEnabled ? 1 : 0);
        dest.writeInt(maptype);
        dest.writeInt(allGesturesEnabled ? 1 : 0);
    }

    public static final Creator<GAMapOption> CREATOR = new Creator<GAMapOption>() {
        @Override
        public GAMapOption createFromParcel(final Parcel source) {
            int rotateGesturesEnabled = source.readInt();
            int scrollGesturesEnabled = source.readInt();
            int tiltGesturesEnabled = source.readInt();
            int zOrderOnTop = source.readInt();
            int zoomControlsEnabled = source.readInt();
            int zoomGesturesEnabled = source.readInt();
            int maptype = source.readInt();
            int allGesturesEnabled = source.readInt();
            GAMapOption option = new GAMapOption();
            option.setRotateGesturesEnabled(rotateGesturesEnabled == 1);
            option.setScrollGesturesEnabled(scrollGesturesEnabled == 1);
            option.setTiltGesturesEnabled(tiltGesturesEnabled == 1);
            option.setzOrderOnTop(zOrderOnTop == 1);
            option.setZoomControlsEnabled(zoomControlsEnabled == 1);
            option.setZoomGesturesEnabled(zoomGesturesEnabled == 1);
            option.setMaptype(maptype);
            option.setAllGesturesEnabled(allGesturesEnabled == 1);
            return option;
        }

        @Override
        public GAMapOption[] newArray(final int size) {
            return new GAMapOption[size];
        }
    };
}
