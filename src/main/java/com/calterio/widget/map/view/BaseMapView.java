/*
 * A FrameLayout that holds either a Google Maps MapView or an AMap 2D MapView, picked at
 * construction from the Play Services result code and a styled boolean attribute. It forwards the
 * host's lifecycle calls to whichever view exists. onCreate must run before the map methods: it
 * builds the lookup maps, adds the chosen view, fetches the engine map and, for AMap, registers
 * the marker click handler. Each listener setter stores its callback and then calls setupListener
 * with a type code, so only that one kind of handler is registered on the engine map. Handlers map
 * engine markers back to BaseMarker objects through mMapMarkerMap, keyed by engine marker id.
 * clear() empties the engine map and every lookup collection.
 */
package com.calterio.widget.map.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polygon;
import com.calterio.base.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.calterio.widget.map.BaseInfoWindowAdapter;
import com.calterio.widget.map.callback.OnGAInfoWindowClickListener;
import com.calterio.widget.map.callback.OnGAMapClickListener;
import com.calterio.widget.map.callback.OnGAMapLongClickListener;
import com.calterio.widget.map.callback.OnGAMarkerClickListener;
import com.calterio.widget.map.callback.OnGAMyLocationButtonClickListener;
import com.calterio.widget.map.model.BaseMarker;
import com.calterio.widget.map.model.GAMapOption;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseMapView extends FrameLayout {


    /**
     * Engine map taken from mAMapView in init; stays null on the Google path.
     */
    protected AMap mAMap;
    /**
     * Created only when isGoogleAvailable is true at construction; onDestroy sets it back to null.
     */
    protected MapView mGMapView;
    /**
     * Fetched in init. On the Google path, setupListener and setGAMapOption use it without a null
     * check, so they need onCreate to have run first.
     */
    protected GoogleMap mGoogleMap;
    protected com.amap.api.maps2d.MapView mAMapView;

    protected BaseInfoWindowAdapter mBaseInfoWindowAdapter;
    /**
     * Null until a subclass assigns it. clear() calls clear() on it, so an assigned list must
     * support removal.
     */
    protected List<? extends BaseMarker> mMarkersList = null;
    /**
     * This map and the three below are created in init only for the active engine; the other
     * engine's pair stays null.
     */
    protected Map<String, Marker> mAMarkersMap;
    protected Map<String, Polygon> mAPolygonsMap;
    protected Map<String, com.google.android.gms.maps.model.Marker> mGMarkersMap;
    protected Map<String, com.google.android.gms.maps.model.Polygon> mGPolygonsMap;
    /**
     * Keyed by the engine marker's getId(). Click handlers use it to turn an engine marker back
     * into its BaseMarker.
     */
    protected Map<String, BaseMarker> mMapMarkerMap;

    /**
     * Result code from isGooglePlayServicesAvailable; it is only ever compared to
     * ConnectionResult.SUCCESS.
     */
    private int mState;
    /**
     * When true, AMap is used even if Play Services reports SUCCESS. It is set from the first
     * GaMapAttrs attribute in the attribute constructors.
     */
    private boolean mUseAmap = false;

    protected OnGAMarkerClickListener mOnGAMarkerClickListener;
    protected OnGAInfoWindowClickListener mOnGAInfoWindowClickListener;
    protected OnGAMapClickListener mOnGAMapClickListener;
    protected OnGAMapLongClickListener mOnGAMapLongClickListener;
    protected OnGAMyLocationButtonClickListener mOnGAMyLocationButtonClickListener;

    protected GAMapOption mGAMapOption;

    /**
     * No attributes here, so mUseAmap stays false and only Play Services decides the engine.
     */
    public BaseMapView(Context context) {
        super(context);
        // Must be set before isGoogleAvailable is called on the next line.
        mState = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (isGoogleAvailable())
            mGMapView = new MapView(context);
        else
            mAMapView = new com.amap.api.maps2d.MapView(context);
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mState = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        TypedArray typedArray = null;
        Resources.Theme theme = context.getTheme();
        // With a null theme, typedArray stays null and mUseAmap keeps its false default.
        if (theme != null)
            typedArray = theme.obtainStyledAttributes(attrs, R.styleable.GaMapAttrs, 0, 0);
        if (typedArray != null) {
            // Index 0 of GaMapAttrs, defaulting to false. The array is recycled right after and
            // must not be read again.
            mUseAmap = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }
        // mUseAmap has to be read first because isGoogleAvailable depends on it. For example,
        // SUCCESS plus an attribute value of true builds an AMap view.
        if (isGoogleAvailable())
            mGMapView = new MapView(context, attrs);
        else
            mAMapView = new com.amap.api.maps2d.MapView(context, attrs);
    }

    public BaseMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mState = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        TypedArray typedArray = null;
        Resources.Theme theme = context.getTheme();
        if (theme != null)
            typedArray = theme.obtainStyledAttributes(attrs, R.styleable.GaMapAttrs, 0, 0);
        if (typedArray != null) {
            mUseAmap = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }

        // Same choice as the two-argument constructor; defStyle is passed to the map view
        // constructor.
        if (isGoogleAvailable())
            mGMapView = new MapView(context, attrs, defStyle);
        else
            mAMapView = new com.amap.api.maps2d.MapView(context, attrs, defStyle);
    }

    /**
     * The host should call this once from its own onCreate.
     */
    public void onCreate(Bundle savedInstanceState) {

        if (mGMapView != null)
            mGMapView.onCreate(savedInstanceState);
        if (mAMapView != null)
            mAMapView.onCreate(savedInstanceState);

        // Runs after the child view's onCreate, so getMap is called on a view that has already
        // been created.
        init(getContext());
    }

    public void onResume() {
        if (mGMapView != null)
            mGMapView.onResume();
        if (mAMapView != null)
            mAMapView.onResume();
    }

    /**
     * Exceptions are printed and swallowed, so an engine failure during pause does not reach the
     * host.
     */
    public void onPause() {
        try {
            if (mGMapView != null)
                mGMapView.onPause();

            if (mAMapView != null)
                mAMapView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        try {
            // Setting each field to null turns later lifecycle calls into no-ops through their
            // null checks.
            if (mGMapView != null) {
                mGMapView.onDestroy();
                mGMapView = null;
            }
            if (mAMapView != null) {
                mAMapView.onDestroy();
                mAMapView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the engine view built at construction is non-null, so one of the two calls does
     * nothing.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (mGMapView != null)
            mGMapView.onSaveInstanceState(savedInstanceState);
        if (mAMapView != null)
            mAMapView.onSaveInstanceState(savedInstanceState);
    }

    public void onLowMemory() {
        if (mGMapView != null)
            mGMapView.onLowMemory();
        if (mAMapView != null)
            mAMapView.onLowMemory();
    }

    /**
     * Only one view was created at construction, so each branch guards its own view. Collections
     * for the inactive engine stay null.
     */
    protected void init(Context context) {
        mMapMarkerMap = new HashMap<>();
        if (isGoogleAvailable()) {
            mGMarkersMap = new HashMap<>();
            mGPolygonsMap = new HashMap<>();
            if (mGMapView != null) {
                addView(mGMapView);
                try {
                    // A failed initialize is only printed; the view stays added and setup
                    // continues.
                    MapsInitializer.initialize(getContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }

        } else {
            mAMarkersMap = new HashMap<>();
            mAPolygonsMap = new HashMap<>();
            if (mAMapView != null) {
                addView(mAMapView);
                try {
                    com.amap.api.maps2d.MapsInitializer.initialize(getContext());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        // Repeats the engine test to set visibility and fetch the engine map.
        if (isGoogleAvailable()) {
            if (mGMapView != null) {
                mGMapView.setVisibility(VISIBLE);
                mGoogleMap = mGMapView.getMap();
            }
            if (mAMapView != null) {
                mAMapView.setVisibility(GONE);
            }

        } else {
            if (mGMapView != null) {
                mGMapView.setVisibility(GONE);
            }
            if (mAMapView != null) {
                mAMapView.setVisibility(VISIBLE);
                mAMap = mAMapView.getMap();
            }
            // Only the AMap path registers the marker click handler here. On the Google path it is
            // registered only once setOnGAMarkerClickListener is called with a non-null listener.
            setupListener(0);
        }
    }

    /**
     * Type codes are 0 marker click, 1 info-window click, 2 map click, 3 map long click and 4
     * my-location button (Google only). Each call registers only the branch matching its code. On
     * the Google side, passing a null listener leaves the old engine handler in place. That
     * handler reads the field when the event fires, so it then does nothing: a marker click
     * returns false, or true if the marker is unknown.
     */
    protected void setupListener(final int type) {
        if (isGoogleAvailable()) {
            if (mOnGAMarkerClickListener != null && type == 0) {
                mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                        // An id missing from mMapMarkerMap returns true. Under the Google Maps
                        // contract this consumes the click and skips the default marker behaviour.
                        BaseMarker baseMarker = mMapMarkerMap.get(marker.getId());
                        if (baseMarker == null)
                            return true;
                        if (mOnGAMarkerClickListener != null) {
                            return mOnGAMarkerClickListener.onMarkerClick(baseMarker, marker, null);
                        } else {
                            return false;
                        }
                    }
                });
            }
            if (mOnGAInfoWindowClickListener != null && type == 1) {
                mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
                        if (mOnGAInfoWindowClickListener != null) {
                            // get returns null for an unregistered marker id, and that null is
                            // passed to the listener.
                            mOnGAInfoWindowClickListener.onInfoWindowClick(mMapMarkerMap.get(marker.getId()));
                        }
                    }
                });
            }
            if (mOnGAMapClickListener != null && type == 2) {
                mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        if (mOnGAMapClickListener != null) {
                            // The tapped point is wrapped in a new BaseMarker. It is not added to
                            // mMapMarkerMap or to the map.
                            BaseMarker baseMarker = new BaseMarker(latLng.latitude, latLng.longitude);
                            mOnGAMapClickListener.onMapClick(baseMarker);
                        }
                    }
                });
            }
            if (mOnGAMapLongClickListener != null && type == 3) {
                mGoogleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        if (mOnGAMapLongClickListener != null) {
                            BaseMarker baseMarker = new BaseMarker(latLng.latitude, latLng.longitude);
                            mOnGAMapLongClickListener.onMapLongClick(baseMarker);
                        }
                    }
                });
            }
            // The AMap branch has no counterpart, so this handler exists only when Google Maps is
            // active.
            if (mOnGAMyLocationButtonClickListener != null && type == 4) {
                mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        if (mOnGAMyLocationButtonClickListener != null) {
                            return mOnGAMyLocationButtonClickListener.onMyLocationButtonClick();
                        }
                        return false;
                    }
                });
            }
        } else {
            // Unlike the Google branch, this one checks for a null engine map, so calls made
            // before onCreate do nothing.
            if (mAMap != null) {
                // This is registered without checking the listener, which lets init install it
                // before any listener is set. The listener field is read when a click happens.
                if (type == 0) {
                    mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {

                            BaseMarker baseMarker = mMapMarkerMap.get(marker.getId());
                            if (baseMarker == null)
                                return true;
                            if (mOnGAMarkerClickListener != null) {
                                // The Google marker argument is null and the AMap marker is passed
                                // third, so a listener can tell the engine by which argument is
                                // non-null.
                                return mOnGAMarkerClickListener.onMarkerClick(mMapMarkerMap.get(marker.getId()), null, marker);
                            } else {
                                return false;
                            }
                        }
                    });
                }
                if (mOnGAInfoWindowClickListener != null && type == 1) {
                    mAMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            if (mOnGAInfoWindowClickListener != null) {
                                mOnGAInfoWindowClickListener.onInfoWindowClick(mMapMarkerMap.get(marker.getId()));
                            }
                        }
                    });
                }
                if (mOnGAMapClickListener != null && type == 2) {
                    mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(com.amap.api.maps2d.model.LatLng latLng) {
                            if (mOnGAMapClickListener != null) {
                                BaseMarker baseMarker = new BaseMarker(latLng.latitude, latLng.longitude);
                                mOnGAMapClickListener.onMapClick(baseMarker);
                            }
                        }
                    });
                }
                if (mOnGAMapLongClickListener != null && type == 3) {
                    mAMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
                        @Override
                        public void onMapLongClick(com.amap.api.maps2d.model.LatLng latLng) {
                            if (mOnGAMapLongClickListener != null) {
                                BaseMarker baseMarker = new BaseMarker(latLng.latitude, latLng.longitude);
                                mOnGAMapLongClickListener.onMapLongClick(baseMarker);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 地图 myLocation 图按钮点击事件的监听器
     *
     * @param onGAMyLocationButtonClickListener 回调的接口
     */
    public void setOnMyLocationButtonClickListener(OnGAMyLocationButtonClickListener onGAMyLocationButtonClickListener) {
        // Has an effect only on the Google path, because setupListener(4) has no AMap branch.
        mOnGAMyLocationButtonClickListener = onGAMyLocationButtonClickListener;
        setupListener(4);
    }

    /**
     * marker 点击事件的监听器
     *
     * @param onGAMarkerClickListener 回调的接口
     */
    public void setOnGAMarkerClickListener(OnGAMarkerClickListener onGAMarkerClickListener) {
        mOnGAMarkerClickListener = onGAMarkerClickListener;
        setupListener(0);
    }

    /**
     * marker 的 bubble 点击事件的监听器
     *
     * @param onGAInfoWindowClickListener 回调的接口
     */
    public void setOnGAInfoWindowClickListener(OnGAInfoWindowClickListener onGAInfoWindowClickListener) {
        mOnGAInfoWindowClickListener = onGAInfoWindowClickListener;
        setupListener(1);
    }

    /**
     * map 点击事件的点击的监听器
     *
     * @param onGAMapClickListener 回调的接口
     */
    public void setOnGAMapClickListener(OnGAMapClickListener onGAMapClickListener) {
        mOnGAMapClickListener = onGAMapClickListener;
        setupListener(2);
    }

    /**
     * map 点击事件的长点击的监听器
     *
     * @param onGAMapLongClickListener 回调的接口
     */
    public void setOnGAMapLongClickListener(OnGAMapLongClickListener onGAMapLongClickListener) {
        mOnGAMapLongClickListener = onGAMapLongClickListener;
        setupListener(3);
    }

    public GAMapOption getGAMapOption() {
        return mGAMapOption;
    }

    /**
     * A null option is stored without changing any settings. Otherwise the engine map from init is
     * needed.
     */
    public void setGAMapOption(GAMapOption GAMapOption) {
        mGAMapOption = GAMapOption;
        if (mGAMapOption != null) {
            if (isGoogleAvailable()) {
                UiSettings uiSettings = mGoogleMap.getUiSettings();
                uiSettings.setRotateGesturesEnabled(mGAMapOption.isRotateGesturesEnabled());
                uiSettings.setScrollGesturesEnabled(mGAMapOption.isScrollGesturesEnabled());
                uiSettings.setTiltGesturesEnabled(mGAMapOption.isTiltGesturesEnabled());
                uiSettings.setZoomControlsEnabled(mGAMapOption.isZoomControlsEnabled());
                uiSettings.setZoomGesturesEnabled(mGAMapOption.isZoomGesturesEnabled());
            } else {
                // setAllGesturesEnabled is applied first and the scroll and zoom calls then
                // override it. For example, all-gestures false with scroll true leaves scrolling
                // enabled.
                com.amap.api.maps2d.UiSettings uiSettings = mAMap.getUiSettings();
                uiSettings.setAllGesturesEnabled(mGAMapOption.isAllGesturesEnabled());
                uiSettings.setScrollGesturesEnabled(mGAMapOption.isScrollGesturesEnabled());
                uiSettings.setZoomControlsEnabled(mGAMapOption.isZoomControlsEnabled());
                uiSettings.setZoomGesturesEnabled(mGAMapOption.isZoomGesturesEnabled());
            }
        }
    }

    private void setUseAmap() {
        mUseAmap = true;
    }

    /**
     * 清空地图上的所有覆盖物
     */
    public void clear() {
        // Chooses the engine with the same test as isGoogleAvailable.
        if (isGoogleAvailable() && !mUseAmap) {
            if (mGoogleMap != null)
                mGoogleMap.clear();
        } else {
            if (mAMap != null)
                mAMap.clear();
        }
        // Each collection is null-checked because only the active engine's maps are created, and
        // mMarkersList may never have been assigned.
        if (mMapMarkerMap != null)
            mMapMarkerMap.clear();
        if (mMarkersList != null)
            mMarkersList.clear();
        if (mGMarkersMap != null)
            mGMarkersMap.clear();
        if (mAMarkersMap != null)
            mAMarkersMap.clear();
        if (mGPolygonsMap != null)
            mGPolygonsMap.clear();
        if (mAPolygonsMap != null)
            mAPolygonsMap.clear();
    }
    /**
     * True only when the result code is SUCCESS and mUseAmap is false. For example, a code of
     * SERVICE_MISSING gives false, and the AMap path is used.
     */
    public boolean isGoogleAvailable(){
        return mState == ConnectionResult.SUCCESS && !mUseAmap;
    }
}
