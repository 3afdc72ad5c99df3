// Stand-in for Google Play services' com.google.android.gms.maps.Projection (not served by any registry):
// Web Mercator around the camera target, which sits at the centre of the view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng location) {
        // Works in raw pixels; the real map's world is 256 dp wide at zoom 0, so screen density
        // also scales it.
        double scale = 256 * Math.pow(2, mCamera.zoom);
        double x = (worldX(location) - worldX(mCamera.target)) * scale + mWidth / 2.0;
        double y = (worldY(location) - worldY(mCamera.target)) * scale + mHeight / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private static double worldX(LatLng latLng) {
        return (latLng.longitude + 180) / 360;
    }

    private static double worldY(LatLng latLng) {
        double lat = Math.toRadians(latLng.latitude);
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }
}
