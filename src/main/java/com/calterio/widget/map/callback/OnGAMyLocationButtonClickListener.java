/*
 * Callback for the my-location button click that returns a boolean result.
 */
package com.calterio.widget.map.callback;

public interface OnGAMyLocationButtonClickListener {
    boolean onMyLocationButtonClick();
}
