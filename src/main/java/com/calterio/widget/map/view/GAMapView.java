/*
 * Draws markers, connecting polylines and polygons on one of two map engines. A Google map is used
 * when isGoogleAvailable() is true and mGoogleMap is set; otherwise mAMap is used. Each add path
 * turns a BaseMarker's latitude, longitude and icon into the engine's own options. It then copies
 * the engine-assigned id back onto the BaseMarker and files the pair in id-keyed maps shared with
 * the info window adapter and updateMarkerIcon. mMarkersList holds the last batch passed in, and
 * the marker pan methods read it, so an add call must come before panInView. Camera, zoom,
 * projection and my-location calls pick an engine in a similar Google-first way, and getMyLocation
 * feeds LocManager fixes to the map through a stored location-source listener.
 */
package com.calterio.widget.map.view;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.calterio.widget.map.BaseInfoWindowAdapter;
import com.calterio.widget.map.callback.OnCameraChangeListener;
import com.calterio.widget.map.location.LocListener;
import com.calterio.widget.map.location.LocManager;
import com.calterio.widget.map.model.BaseMarker;
import com.calterio.widget.map.model.BasePolygon;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Inherits mGoogleMap, mAMap, mMarkersList, mBaseInfoWindowAdapter and the id-keyed marker and
 * polygon maps from BaseMapView; every method here reads or fills that shared state.
 */
public class GAMapView extends BaseMapView {

	public GAMapView(Context context) {
		super(context);
	}

	public GAMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GAMapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 添加单个Marker到地图上,并移动到该Marker
	 * @param marker
	 *            要添加的marker
	 * @param zoom
	 *            移动后的缩放级别
	 * @return 传入的marker,为null时返回null
	 */
	public BaseMarker addMarker(final BaseMarker marker, BaseInfoWindowAdapter baseInfoWindowAdapter, final float zoom) {
		// A null marker adds nothing and moves no camera.
		if(marker == null) {
			return null;
		}
		// Wraps the marker in a one-element list so the full add path sets its id and registers
		// it. panInView is passed false, so the only camera move is the zoomed one below. This
		// also replaces mMarkersList with the one-marker list.
		List<BaseMarker> list = new ArrayList<>(1);
		list.add(marker);
		addMarkers(list, baseInfoWindowAdapter, false, 0, false, 0, 0);
		// On Google the move to the marker is animated; the AMap branch below jumps without
		// animation.
		if(isGoogleAvailable() && mGoogleMap != null) {
			mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getLatitude(), marker.getLongitude()), zoom));
		}else if(mAMap != null) {
			// On AMap the camera moves now, as the load listener never fires on a map that has
			// already loaded, and again once the map loads. Each call replaces the previous load
			// listener, so only the last marker's move stays pending.
			mAMap.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps2d.model.LatLng(marker.getLatitude(), marker.getLongitude()), zoom));
			mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

				@Override
				public void onMapLoaded() {
					mAMap.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps2d.model.LatLng(marker.getLatitude(), marker.getLongitude()), zoom));
				}
			});
		}
		return marker;
	}

	/**
	 * 添加markers到地图上
	 * 
	 * @param list
	 *            所有数据源list
	 * @param baseInfoWindowAdapter
	 *            InfoWindow Adapter @see
	 *            {@link com.calterio.widget.map.BaseInfoWindowAdapter}
	 * @param panInView
	 *            自动调整到包含最后N条marker
	 * @param bound
	 *            包含的边缘边界,默认是所有的markers
	 */
	@SuppressWarnings("unchecked")
	public List<? extends BaseMarker> addMarkers(List<? extends BaseMarker> list, BaseInfoWindowAdapter baseInfoWindowAdapter, boolean panInView, int bound, int panNum) {
		// Keeps panNum but turns the polyline off and passes -1 for x and y, so the camera fit
		// uses newLatLngBounds without an explicit size.
		return addMarkers(list, baseInfoWindowAdapter, panInView, bound, false, 0, 0, panNum, -1, -1);
	}

	/**
	 * 添加markers到地图上
	 * 
	 * @param list
	 *            所有数据源list
	 * @param baseInfoWindowAdapter
	 *            InfoWindow Adapter @see
	 *            {@link com.calterio.widget.map.BaseInfoWindowAdapter}
	 * @param panInView
	 *            自动调整到包含最后N条marker
	 * @param bound
	 *            包含的边缘边界,默认是所有的markers
	 */
	@SuppressWarnings("unchecked")
	public List<? extends BaseMarker> addMarkers(List<? extends BaseMarker> list, BaseInfoWindowAdapter baseInfoWindowAdapter, boolean panInView, int bound) {
		// Same as the seven-argument overload with no polyline; panNum then becomes -1, so every
		// marker in the list is fitted.
		return addMarkers(list, baseInfoWindowAdapter, panInView, bound, false, 0, 0);
	}

	/**
	 * 添加markers到地图上
	 *
	 * @param list
	 *            所有数据源list
	 * @param baseInfoWindowAdapter
	 *            InfoWindow Adapter @see
	 *            {@link com.calterio.widget.map.BaseInfoWindowAdapter}
	 * @param panInView
	 *            自动调整到包含最后N条marker
	 * @param bound
	 *            包含的边缘边界,默认是所有的markers
	 * @param polyLine
	 *            是否连接线
	 * @param polylineColor
	 *            线颜色
	 * @param strokeWidth
	 *            线条宽度
	 */
	public List<? extends BaseMarker> addMarkers(List<? extends BaseMarker> list, BaseInfoWindowAdapter baseInfoWindowAdapter, boolean panInView, int bound, boolean polyLine, int polylineColor, int strokeWidth) {
		// Passes -1 for panNum, x and y: every marker in the list is fitted, and the bounds call
		// without an explicit size is used.
		return addMarkers(list, baseInfoWindowAdapter, panInView, bound, polyLine, polylineColor, strokeWidth, -1, -1, -1);
	}
	
	/**
	 * 添加markers到地图上
	 * 
	 * @param list
	 *            所有数据源list
	 * @param baseInfoWindowAdapter
	 *            InfoWindow Adapter 自定义的弹出窗 @see
	 *            {@link com.calterio.widget.map.BaseInfoWindowAdapter}
	 * @param panInView
	 *            自动调整到包含最后N条marker
	 * @param bound
	 *            包含的边缘边界,默认是所有的markers
	 * @param polyLine
	 *            是否连接线
	 * @param polylineColor
	 * 		          线颜色
	 * 
	 * @param strokeWidth
	 * 					   线条宽度
	 * 
	 * @param panNum       调整的marker数量      
	 * @param x 可视区域的宽度,大于0且y大于0时生效
	 * @param y 可视区域的高度,大于0且x大于0时生效
	 */
	public List<? extends BaseMarker> addMarkers(List<? extends BaseMarker> list, BaseInfoWindowAdapter baseInfoWindowAdapter,
			boolean panInView, int bound, boolean polyLine, int polylineColor, 
			int strokeWidth,int panNum,int x,int y) {
		// Null or empty input returns null before touching any state, so mMarkersList and the
		// adapter keep their earlier values.
		if (list == null || list.size() == 0) {
			return null;
		}
        // mMarkersList is replaced, not appended to, so panInView only sees this batch, while the
        // id-keyed maps keep markers from earlier calls as well.
        mMarkersList = list;
		mBaseInfoWindowAdapter = baseInfoWindowAdapter;
		// Google is used only when isGoogleAvailable() is true and mGoogleMap is set; otherwise
		// AMap is used if present. With neither, nothing is drawn, but the two fields above are
		// already updated.
		if (isGoogleAvailable() && mGoogleMap != null) {
			PolylineOptions polylineOptions = new PolylineOptions();
			for (BaseMarker m : list) {
				LatLng latLng = new LatLng(m.getLatitude(), m.getLongitude());
				MarkerOptions markerOptions = new MarkerOptions().position(latLng);
				// Without a usable bitmap (null or recycled), the marker keeps the engine's
				// default icon. An OutOfMemoryError while converting is printed and also leaves
				// the default icon.
				if(m.getIcon() != null && !m.getIcon().isRecycled()){
					try {
						markerOptions.icon(BitmapDescriptorFactory.fromBitmap(m.getIcon()));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
				Marker gm = mGoogleMap.addMarker(markerOptions);
				// Copying the engine id onto the BaseMarker is what lets updateMarkerIcon and the
				// info window adapter map it back through mGMarkersMap and mMapMarkerMap.
				m.setId(gm.getId());
				m.setGoogleMarker(gm);
				mGMarkersMap.put(gm.getId(), gm);
				mMapMarkerMap.put(gm.getId(), m);
				Log.d("GAMapView", "gm =" + gm.getId() + "; gm=" + gm);
				// Points are added in list order, so the polyline joins markers 0, 1, 2 and so on
				// in sequence; with polyLine false no polyline is created.
				if (polyLine) {
					polylineOptions.add(latLng);
				}
			}
			if (polyLine) {
				mGoogleMap.addPolyline(polylineOptions.color(polylineColor).width(strokeWidth));
			}
			// The adapter is set on the map even when null; giving it the shared mMapMarkerMap
			// lets it resolve a marker id to its BaseMarker.
			mGoogleMap.setInfoWindowAdapter(mBaseInfoWindowAdapter);
			if(mBaseInfoWindowAdapter != null) {
				mBaseInfoWindowAdapter.setMapMarkerMap(mMapMarkerMap);
			}
		} else if (mAMap != null) {
			com.amap.api.maps2d.model.PolylineOptions polylineOptions = new com.amap.api.maps2d.model.PolylineOptions();
			for (BaseMarker m : list) {
				com.amap.api.maps2d.model.LatLng latLng = new com.amap.api.maps2d.model.LatLng(m.getLatitude(), m.getLongitude());
				com.amap.api.maps2d.model.MarkerOptions markerOptions = new com.amap.api.maps2d.model.MarkerOptions().position(latLng);
				if(m.getIcon() != null && !m.getIcon().isRecycled()){
					try {
						markerOptions.icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromBitmap(m.getIcon()));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
				// Every AMap marker gets the same fixed title and snippet strings, whatever its
				// data.
				markerOptions.title("title");
				markerOptions.snippet("snippet");
				com.amap.api.maps2d.model.Marker am = mAMap.addMarker(markerOptions);
				m.setId(am.getId());
				m.setAMarker(am);
				mAMarkersMap.put(am.getId(), am);
				mMapMarkerMap.put(am.getId(), m);
				if (polyLine) {
					polylineOptions.add(latLng);
				}
			}
			if (polyLine) {
				mAMap.addPolyline(polylineOptions.color(polylineColor).width(strokeWidth));
			}
			mAMap.setInfoWindowAdapter(mBaseInfoWindowAdapter);
			if(mBaseInfoWindowAdapter != null) {
				mBaseInfoWindowAdapter.setMapMarkerMap(mMapMarkerMap);
			}
		}

		// The camera is fitted only after every marker exists; bound is the edge padding, and
		// panNum picks how many markers from the end of the list count.
		if (panInView) {
			panInView(bound , panNum ,x ,y);
		}
		// Returns a new CopyOnWriteArrayList holding the same BaseMarker objects, now carrying
		// their ids, separate from the list the view keeps.
		return new CopyOnWriteArrayList<>(mMarkersList);
	}

    /**
     * 添加多边形及其中心marker,markerList与polygonList按下标一一对应
     *
     * @param polygonNum 调整视野时从头部开始使用的多边形数量
     * @param x 可视区域的宽度,大于0且y大于0时生效
     * @param y 可视区域的高度,大于0且x大于0时生效
     */
    public void addPolygonAndMarkers(List<? extends BaseMarker> markerList, List<? extends BasePolygon> polygonList, BaseInfoWindowAdapter baseInfoWindowAdapter, boolean panEnable, int bound, int polygonNum, int x, int y){
        // mMarkersList is set even when polygonList is null or empty. markerList must be non-null
        // and at least as long as polygonList, since index j reads both lists; a null entry only
        // skips that centre marker.
        mMarkersList = markerList;
        mBaseInfoWindowAdapter = baseInfoWindowAdapter;
        if(polygonList != null) {
            int size = polygonList.size();
            if(size > 0){
                // Walks from the last index down to 0, so polygon 0 and its marker are added last;
                // with 3 polygons the order is 2, 1, 0.
                for(int j = size - 1; j >= 0; j--) {
                    BasePolygon basePolygon = polygonList.get(j);
                    BaseMarker m = markerList.get(j);
                    if (isGoogleAvailable() && mGoogleMap != null) {
                        PolygonOptions polygonOptions = new PolygonOptions();
                        for (BaseMarker mBorder : basePolygon.getBorder()) {
                            LatLng latLng = new LatLng(mBorder.getLatitude(), mBorder.getLongitude());
                            // Only border points with a usable icon get their own marker. These
                            // border markers get ids but are not put in mGMarkersMap or
                            // mMapMarkerMap, so updateMarkerIcon and the adapter never find them.
                            // Every border point, icon or not, becomes a polygon vertex.
                            if(mBorder.getIcon() != null && !mBorder.getIcon().isRecycled()) {
                                MarkerOptions markerOptions = new MarkerOptions().position(latLng);
                                try {
                                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mBorder.getIcon()));
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                                Marker gm = mGoogleMap.addMarker(markerOptions);
                                mBorder.setId(gm.getId());
                                mBorder.setGoogleMarker(gm);
                            }
                            polygonOptions.add(latLng);
                        }
                        // Stroke colour, width and fill come from the BasePolygon; the Google
                        // polygon is stored both on the BasePolygon and in mGPolygonsMap under its
                        // engine id.
                        Polygon polygon = mGoogleMap.addPolygon(polygonOptions.strokeColor(basePolygon.getStrokeColor()).strokeWidth(basePolygon.getLineWidth()).fillColor(basePolygon.getFillColor()));
                        basePolygon.setGPolygon(polygon);
                        mGPolygonsMap.put(polygon.getId(), polygon);

                        if(m != null) {
                            LatLng latLng = new LatLng(m.getLatitude(), m.getLongitude());
                            MarkerOptions markerOptions = new MarkerOptions().position(latLng);
                            if(m.getIcon() != null && !m.getIcon().isRecycled()){
                                try {
                                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(m.getIcon()));
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                            }
                            Marker gm = mGoogleMap.addMarker(markerOptions);
                            m.setId(gm.getId());
                            m.setGoogleMarker(gm);
                            mGMarkersMap.put(gm.getId(), gm);
                            mMapMarkerMap.put(gm.getId(), m);
                        }
                    }else if(mAMap != null) {
                        com.amap.api.maps2d.model.PolygonOptions polygonOptions = new com.amap.api.maps2d.model.PolygonOptions();
                        for (BaseMarker mBorder : basePolygon.getBorder()) {
                            com.amap.api.maps2d.model.LatLng latLng = new com.amap.api.maps2d.model.LatLng(mBorder.getLatitude(), mBorder.getLongitude());
                            if(mBorder.getIcon() != null && !mBorder.getIcon().isRecycled()) {
                                com.amap.api.maps2d.model.MarkerOptions markerOptions = new com.amap.api.maps2d.model.MarkerOptions().position(latLng);
                                try {
                                    markerOptions.icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromBitmap(mBorder.getIcon()));
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                                markerOptions.title("title");
                                markerOptions.snippet("snippet");
                                com.amap.api.maps2d.model.Marker am = mAMap.addMarker(markerOptions);
                                mBorder.setId(am.getId());
                                mBorder.setAMarker(am);
                            }
                            polygonOptions.add(latLng);
                        }
                        if(m != null) {
                            com.amap.api.maps2d.model.LatLng latLng = new com.amap.api.maps2d.model.LatLng(m.getLatitude(), m.getLongitude());
                            com.amap.api.maps2d.model.MarkerOptions markerOptions = new com.amap.api.maps2d.model.MarkerOptions().position(latLng);
                            if(m.getIcon() != null && !m.getIcon().isRecycled()){
                                try {
                                    markerOptions.icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromBitmap(m.getIcon()));
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                            }
                            markerOptions.title("title");
                            markerOptions.snippet("snippet");
                            com.amap.api.maps2d.model.Marker am = mAMap.addMarker(markerOptions);
                            m.setId(am.getId());
                            m.setAMarker(am);
                            mAMarkersMap.put(am.getId(), am);
                            mMapMarkerMap.put(am.getId(), m);
                        }
                        // On AMap any exception from addPolygon is dropped so the remaining
                        // polygons are still drawn. That polygon then gets no AMap handle, and
                        // AMap polygons are not recorded in an id map.
                        try {
                            com.amap.api.maps2d.model.Polygon polygon = mAMap.addPolygon(polygonOptions.strokeColor(basePolygon.getStrokeColor()).strokeWidth(basePolygon.getLineWidth()).fillColor(basePolygon.getFillColor()));
                            basePolygon.setAPolygon(polygon);
                        } catch (Exception e ){
                        }

                    }
                }
            }
        }
        // Here the adapter goes to mAMap when it exists, otherwise to mGoogleMap, without
        // consulting isGoogleAvailable().
        if (mAMap != null) {
            mAMap.setInfoWindowAdapter(mBaseInfoWindowAdapter);
        }else if (mGoogleMap != null) {
            mGoogleMap.setInfoWindowAdapter(mBaseInfoWindowAdapter);
        }
        if(mBaseInfoWindowAdapter != null) {
            mBaseInfoWindowAdapter.setMapMarkerMap(mMapMarkerMap);
        }
        // The fit uses the first polygonNum polygons from the head of polygonList, whereas
        // panInView counts markers from the tail.
        if (panEnable) {
            panPolygonInView(bound, polygonNum, polygonList, x, y);
        }
    }

    /**
     * Passes -1 for PanNum, x and y, so every marker in mMarkersList is fitted using the padding
     * alone.
     */
    protected void panInView(int bound){
        panInView(bound,-1,-1,-1);
    }
    /**
     * 根据多边形列表的边界点,设定当前地图的可视区域
     */
    public void panPolygonInView(int bound,int panPolygonNum,List<? extends BasePolygon> polygons,int x,int y){
        // A null or empty list leaves the camera where it is.
        if(polygons == null || polygons.isEmpty()){
            return;
        }
        // A non-positive count means all polygons, and a larger count is capped. Example: with 3
        // polygons, panPolygonNum 5 gives 3, and panPolygonNum 2 gives polygons 0 and 1.
        int panSize = panPolygonNum;
        if(panSize >0){
            panSize = Math.min(panSize,polygons.size());
        }else{
            panSize = polygons.size();
        }

        if(isGoogleAvailable() && mGoogleMap != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Every border vertex of the chosen polygons goes into one bounding box; the centre
            // markers are not included.
            for (int j=0;j<panSize;j++) {
                List<? extends BaseMarker> borderList = polygons.get(j).getBorder();
                for (BaseMarker m : borderList) {
                    builder.include(new LatLng(m.getLatitude(), m.getLongitude()));
                }
            }
            LatLngBounds bounds = builder.build();
            // With x and y both positive, the bounds are fitted into an x-by-y area
            // (newLatLngBounds' width and height form); otherwise the map view's own size is used,
            // with bound as padding.
            if (x > 0 && y > 0) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, x, y, bound));
            } else {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, bound));
            }
        }else if(mAMap != null) {
            com.amap.api.maps2d.model.LatLngBounds.Builder builder = new com.amap.api.maps2d.model.LatLngBounds.Builder();
            for (int j=0;j<panSize;j++) {
                List<? extends BaseMarker> borderList = polygons.get(j).getBorder();
                for (BaseMarker m : borderList) {
                    builder.include(new com.amap.api.maps2d.model.LatLng(m.getLatitude(), m.getLongitude()));
                }
            }
            com.amap.api.maps2d.model.LatLngBounds bounds = builder.build();
            if (x > 0 && y > 0) {
                mAMap.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.newLatLngBounds(bounds, x, y, bound));
            } else {
                mAMap.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.newLatLngBounds(bounds, bound));
            }
        }
    }

    /**
     * Fits into the map view's own size by passing -1 for x and y.
     */
    public void panPolygonInView(int bound,int panNum,List<? extends BasePolygon> polygons){
        panPolygonInView(bound, panNum, polygons, -1, -1);
    }
	/**
	 * 根据Marker列表的最后PanNum条,设定当前地图的可视区域
	 * x,y 可视区域的宽度和高度,都大于0时生效
	 * @param bound 边缘边界
	 */
	protected void panInView(int bound,int PanNum,int x,int y){
		
		// mMarkersList must already be set by an add call. A non-positive PanNum means all
		// markers, and a larger one is capped, counting from the end. Example: 5 markers and
		// PanNum 2 give indices 4 down to 3; PanNum 0 or 8 gives indices 4 down to 0.
		int panSize = PanNum;
		int allSize;
		if(panSize > 0){
			panSize = Math.min(panSize, mMarkersList.size());
		}else{
			panSize = mMarkersList.size();
		}
		allSize = mMarkersList.size();
		
		if (isGoogleAvailable() && mGoogleMap != null) {
		    LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i=allSize - 1;i>=allSize -panSize;i--) {
				BaseMarker m = mMarkersList.get(i);
				builder.include(new LatLng(m.getLatitude(), m.getLongitude()));
			}
			LatLngBounds bounds = builder.build();
			if(x > 0 && y > 0){
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, x, y, bound));
			}else{
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, bound));
			}
		} else if (mAMap != null) {
			com.amap.api.maps2d.model.LatLngBounds.Builder builder = new com.amap.api.maps2d.model.LatLngBounds.Builder();
			for (int i=allSize - 1;i>=allSize -panSize;i--) {
				BaseMarker m = mMarkersList.get(i);
				builder.include(new com.amap.api.maps2d.model.LatLng(m.getLatitude(), m.getLongitude()));
			}
			com.amap.api.maps2d.model.LatLngBounds bounds = builder.build();
			if(x > 0 && y > 0){
				mAMap.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.newLatLngBounds(bounds, x, y, bound));
			}else{
				mAMap.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.newLatLngBounds(bounds, bound));
			}
		}
	}

	/**
	 * The listener is kept in a field and read on every camera event, so calling the setter again
	 * swaps the target, and null silences it without removing the engine callback.
	 */
	private OnCameraChangeListener mOnCameraChangeListener;
	public void setOnCameraPositionChangeListener(OnCameraChangeListener onCameraChangeListener) {
		mOnCameraChangeListener = onCameraChangeListener;
		// Picks the engine only by mGoogleMap being set, not by isGoogleAvailable(). With neither
		// map set, the listener is stored but no engine callback is registered.
		if (mGoogleMap != null) {
			mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				
				@Override
				public void onCameraChange(CameraPosition arg0) {
					if(mOnCameraChangeListener != null) {
						// Only the zoom level of the new camera position is forwarded.
						mOnCameraChangeListener.onCameraChange(arg0.zoom);
					}
				}
			});
		}else if (mAMap != null) {
			mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
				
				@Override
				public void onCameraChangeFinish(
						com.amap.api.maps2d.model.CameraPosition arg0) {
				    // On AMap the finish event is only logged; the listener hears only
				    // onCameraChange.
				    Log.d("GAMapView", "onCameraChangeFinish" + arg0.zoom);
				}
				
				@Override
				public void onCameraChange(
						com.amap.api.maps2d.model.CameraPosition arg0) {
					if(mOnCameraChangeListener != null) {
						mOnCameraChangeListener.onCameraChange(arg0.zoom);
					}
				}
			});
		}
	}

	/**
	 * Converts a coordinate to screen pixels through the current projection, using Google when
	 * mGoogleMap is set; returns null when neither map is set.
	 */
	public Point toScreenLocation(double lat,double lng){
		Point point = null;
		if(mGoogleMap != null){
			LatLng latLng = new LatLng(lat, lng);
			point = mGoogleMap.getProjection().toScreenLocation(latLng);
		}else if(mAMap != null){
			com.amap.api.maps2d.model.LatLng latLng = new com.amap.api.maps2d.model.LatLng(lat, lng);
			point = mAMap.getProjection().toScreenLocation(latLng);
		}
		return point;
	}
	
	/**
	 * 根据具体的Marker更新icon图标
	 * @param baseMaker
	 */
	public void updateMarkerIcon(BaseMarker baseMaker){
		
		// Looks the engine marker up by the id stored on baseMaker during adding. A marker never
		// added that way, or a polygon border marker, gives null, and nothing changes. The Google
		// branch checks mGMarkersMap rather than mGoogleMap.
		if(isGoogleAvailable() && mGMarkersMap != null){
			Marker marker = mGMarkersMap.get(baseMaker.getId());
			Log.d("updateMarkerIcon", "marker = " + marker);
			if(marker != null){
				try {
					// An OutOfMemoryError while converting the bitmap is printed, and the old icon
					// stays.
					marker.setIcon(BitmapDescriptorFactory.fromBitmap(baseMaker.getIcon()));
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}else if (mAMap != null  && mAMarkersMap != null) {
			com.amap.api.maps2d.model.Marker marker = mAMarkersMap.get(baseMaker.getId());
			Log.d("updateMarkerIcon", "marker = " + marker);
			if(marker != null){
				try {
					marker.setIcon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromBitmap(baseMaker.getIcon()));
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/** 选择地图的缩放级别**/
	public void zoomTo(float zoom){
		// Animates to the new zoom while keeping the current centre; with no map set, nothing
		// happens.
		if(isGoogleAvailable() && mGoogleMap != null) {
			mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
		}else if (mAMap != null) {
			mAMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.zoomTo(zoom));
		}
	}
	
	/**
	 * duration is in milliseconds, the null callback means no completion notice, and the zoom
	 * level is kept.
	 */
	public void moveCamera(double latitude,double longtitude,int duration){
		if(isGoogleAvailable() && mGoogleMap != null) {
			mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longtitude)),duration,null);
		}else if (mAMap != null) {
			mAMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newLatLng(new com.amap.api.maps2d.model.LatLng(latitude, longtitude)),duration,null);
		}
	}
	
	public void moveCamera(double latitude,double longtitude){
		if(isGoogleAvailable() && mGoogleMap != null) {
			mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longtitude)));
		}else if (mAMap != null) {
			mAMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newLatLng(new com.amap.api.maps2d.model.LatLng(latitude, longtitude)));
		}
	}

	/**
	 * Moves centre and zoom together in one animation of the engine's default length.
	 */
	public void moveCamera(double latitude,double longtitude,float zoomLevel){
		if(isGoogleAvailable() && mGoogleMap != null) {
			mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longtitude),zoomLevel));
		}else if (mAMap != null) {
			mAMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps2d.model.LatLng(latitude, longtitude),zoomLevel));
		}
	}

	public void moveCamera(double latitude,double longtitude,float zoomLevel,int duration){
		if(isGoogleAvailable() && mGoogleMap != null) {
			mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longtitude),zoomLevel),duration,null);
		}else if (mAMap != null) {
			mAMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps2d.model.LatLng(latitude, longtitude),zoomLevel),duration,null);
		}
	}

	/**
	 * Toggles the engine's own my-location layer; it does not install the location source that
	 * getMyLocation sets up.
	 */
	public void setMyLocationEnable(boolean enable){
		if(isGoogleAvailable() && mGoogleMap != null) {
			mGoogleMap.setMyLocationEnabled(enable);
		}else if (mAMap != null) {
			mAMap.setMyLocationEnabled(enable);
		}
	}

	/**
	 * Reports false when no map is set.
	 */
	public boolean isMyLocationEnable(){
		boolean myLocationEnable = false;
		if(isGoogleAvailable() && mGoogleMap != null) {
			myLocationEnable = mGoogleMap.isMyLocationEnabled();
		}else if (mAMap != null) {
			myLocationEnable = mAMap.isMyLocationEnabled();
		}
		return myLocationEnable;
	}

	/** 定位结果回调给地图的监听 **/
    private com.google.android.gms.maps.LocationSource.OnLocationChangedListener mGOnLocationChangedListener;
    /**
     * Each listener is captured by the location source getMyLocation installs and stays set
     * afterwards, since deactivate clears nothing. LocManager results go to the Google one when
     * set, otherwise to the AMap one.
     */
    private com.amap.api.maps2d.LocationSource.OnLocationChangedListener mAOnLocationChangedListener;
	/** 开始定位并把结果显示在地图上,总是返回null **/
	public Location getMyLocation(Context context) {
		
		// Installs a location source that keeps the listener the map hands to activate, then
		// enables the my-location layer so the map calls activate, then asks LocManager for a fix.
		// The Toast is shown only on the Google branch.
		if(isGoogleAvailable() && mGoogleMap != null) {
			mGoogleMap.setLocationSource(new com.google.android.gms.maps.LocationSource() {
				
				@Override
				public void deactivate() {
				}
				
				@Override
				public void activate(com.google.android.gms.maps.LocationSource.OnLocationChangedListener arg0) {
					mGOnLocationChangedListener = arg0;
				}
			});
			Toast.makeText(context, "开始定位...", Toast.LENGTH_SHORT).show();
			mGoogleMap.setMyLocationEnabled(true);
		}else if (mAMap != null) {
			mAMap.setLocationSource(new LocationSource() {

				@Override
				public void deactivate() {
					
				}

				@Override
				public void activate(OnLocationChangedListener arg0) {
					mAOnLocationChangedListener = arg0;
				}
			});
			mAMap.setMyLocationEnabled(true);
		}
		// The fix arrives asynchronously. A null Location is dropped and onFail does nothing, so
		// on failure the map just shows no position.
		LocManager.getInstance().getLocation(context, new LocListener() {
			
			@Override
			public void onSuccess(double latitude, double longitude, Location location) {
				if(location != null){
					if(mGOnLocationChangedListener != null){
						mGOnLocationChangedListener.onLocationChanged(location);
					}else if(mAOnLocationChangedListener != null){
						mAOnLocationChangedListener.onLocationChanged(location);
					}
				}
			}
			
			@Override
			public void onFail() {
				
			}
		});
		// The location is only delivered to the map, so callers always get null here.
		return null;
	}
	
	public float getZoomLevel(){
		// 10 is returned when no map is set; otherwise the current camera zoom is returned.
		float zoom = 10f;
		if(isGoogleAvailable() && mGoogleMap != null) {
			zoom = mGoogleMap.getCameraPosition().zoom;
		}else if (mAMap != null) {
			zoom = mAMap.getCameraPosition().zoom;
		}
		return zoom;
	}
}
