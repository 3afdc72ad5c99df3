/*
 * Callback for a map click that hands the listener a BaseMarker.
 */
package com.calterio.widget.map.callback;

import com.calterio.widget.map.model.BaseMarker;

public interface OnGAMapClickListener {
    void onMapClick(BaseMarker marker);
}
