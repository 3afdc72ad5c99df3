// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings (not served by any registry):
// holds the settings that the map widget sets.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean rotateGestures = true;
    boolean scrollGestures = true;
    boolean tiltGestures = true;
    boolean zoomControls = true;
    boolean zoomGestures = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }
}
