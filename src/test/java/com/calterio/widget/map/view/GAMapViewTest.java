/*
 * Hosts a GAMapView in a minimal activity that forwards its lifecycle calls, then adds a marker
 * and later a polygon with a marker, checking what reaches the underlying AMap 2D map. Sharing the
 * view's package lets the test read its fields mAMarkersMap, which maps marker ids to map markers,
 * and mAMap, the map itself. The main looper is idled after each add so that work the view posts
 * has run before anything is checked.
 */
package com.calterio.widget.map.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.calterio.widget.map.BaseInfoWindowAdapter;
import com.calterio.widget.map.model.BaseMarker;
import com.calterio.widget.map.model.BasePolygon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GAMapViewTest {

    /** A screen hosting the map control as the widget asks: lifecycle calls handed on. */
    public static class MapActivity extends Activity {
        /**
         * Set in onCreate; the test reads it directly after setup.
         */
        GAMapView mapView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mapView = new GAMapView(this);
            setContentView(mapView);
            // The saved state is passed on after the view is in the layout; pause and destroy
            // reach the view before the activity's own handling.
            mapView.onCreate(savedInstanceState);
        }

        @Override
        protected void onResume() {
            super.onResume();
            mapView.onResume();
        }

        @Override
        protected void onPause() {
            mapView.onPause();
            super.onPause();
        }

        @Override
        protected void onDestroy() {
            mapView.onDestroy();
            super.onDestroy();
        }
    }

    @Test
    public void markerAndPolygonReachTheMap() {
        // AMap's own setting: no key check or tile download leaves the machine.
        MapsInitializer.setNetworkEnable(false);
        // setup runs create, start and resume, so the map view has received onCreate and onResume
        // before markers are added.
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity activity = controller.get();
        GAMapView mapView = activity.mapView;
        // No Play services on this device: the AMap 2D map is the one hosted.
        assertFalse(mapView.isGoogleAvailable());

        final List<BaseMarker> rendered = new ArrayList<>();
        // An info-window adapter on two blank views that records each marker it is asked to render
        // and reports the window as handled.
        BaseInfoWindowAdapter adapter = new BaseInfoWindowAdapter(new View(activity), new View(activity)) {
            @Override
            protected boolean renderInfoWindow(BaseMarker baseMarker, View view) {
                rendered.add(baseMarker);
                return true;
            }
        };
        BaseMarker marker = new BaseMarker(37.5665, 126.978);
        // Adds the marker with zoom 15, which the map's zoom level must then report.
        mapView.addMarker(marker, adapter, 15f);
        shadowOf(Looper.getMainLooper()).idle();
        // The marker's id is the key under which the view keeps the map's own marker.
        Marker aMarker = mapView.mAMarkersMap.get(marker.getId());
        assertEquals(37.5665, aMarker.getPosition().latitude, 1e-6);
        assertEquals(15f, mapView.getZoomLevel(), 0.01f);
        // Showing the info window from the BaseMarker must reach the adapter exactly once, for
        // this marker.
        marker.showInfoWindow();
        assertEquals(Collections.singletonList(marker), rendered);

        BasePolygon polygon = new BasePolygon();
        polygon.addBorderPoint(new BaseMarker(37.56, 126.97));
        polygon.addBorderPoint(new BaseMarker(37.58, 126.97));
        polygon.addBorderPoint(new BaseMarker(37.57, 126.99));
        // A fill colour built from four values and a second colour from the default constructor.
        polygon.setFillColor(new BasePolygon.PolygonColor(160, 200, 60, 60), new BasePolygon.PolygonColor());
        BaseMarker centre = new BaseMarker(37.57, 126.977);
        mapView.addPolygonAndMarkers(Collections.singletonList(centre), Collections.singletonList(polygon),
                adapter, true, 10, 0, -1, -1);
        shadowOf(Looper.getMainLooper()).idle();
        // Adding the polygon assigns it an id starting with Polygon.
        assertTrue(polygon.getId().startsWith("Polygon"));
        // The centre marker's map marker must be among the markers on screen.
        assertTrue(mapView.mAMap.getMapScreenMarkers().contains(mapView.mAMarkersMap.get(centre.getId())));
        LatLng target = mapView.mAMap.getCameraPosition().target;
        // The camera target is the middle of the polygon's border points: latitudes 37.56 to 37.58
        // give 37.57 and longitudes 126.97 to 126.99 give 126.98; the centre marker's 126.977 is
        // 0.003 away, outside the 0.001 tolerance.
        assertEquals(37.57, target.latitude, 1e-3);
        assertEquals(126.98, target.longitude, 1e-3);
        controller.pause().stop().destroy();
    }
}
