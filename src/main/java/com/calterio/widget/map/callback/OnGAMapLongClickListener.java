/*
 * Callback for a long press on the map that hands over a BaseMarker.
 */
package com.calterio.widget.map.callback;

import com.calterio.widget.map.model.BaseMarker;

public interface OnGAMapLongClickListener {
    void onMapLongClick(BaseMarker marker);
}
