/*
 * Callback for an info-window click, given the matching BaseMarker.
 */
package com.calterio.widget.map.callback;

import com.calterio.widget.map.model.BaseMarker;

public interface OnGAInfoWindowClickListener {
    void onInfoWindowClick(BaseMarker marker);
}
