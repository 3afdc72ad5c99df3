/*
 * Callback that receives the map's zoom level when the camera changes.
 */
package com.calterio.widget.map.callback;

public interface OnCameraChangeListener {
    void onCameraChange(float zoom);
}
