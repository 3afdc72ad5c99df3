/*
 * A polygon that works with either map library. It keeps a list of border points, a selected flag
 * with two colour schemes, and a Google Maps or AMap polygon to which fill and stroke changes are
 * pushed. Border points must be added before setGPolygon, because that call builds the bounds used
 * by getCenter from the points present at that moment. containsPoint tests a point against the
 * border list alone with a ray-crossing count, independent of any native polygon.
 */
package com.calterio.widget.map.model;

import android.graphics.Color;
import android.util.Log;

import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Polygon;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class BasePolygon {

    private static final int DEFAULT_COLOR_Red = 61;
    private static final int DEFAULT_COLOR_Green = 197;
    private static final int DEFAULT_COLOR_Blue = 173;

    private Polygon mAPolygon;
    private com.google.android.gms.maps.model.Polygon mGPolygon;

    private ArrayList<BaseMarker> border = new ArrayList<BaseMarker>();
    private LatLngBounds abounds;
    private com.google.android.gms.maps.model.LatLngBounds gbounds;
    private LatLngBounds.Builder abuilder;

    private int index;

    private int alpha;

    private int lineWidth;

    private boolean selected;

    private PolygonColor selectedColor;
    private PolygonColor defaultColor;

    private Object data;

    /**
     * If both native polygons are set, only the Google one is updated; with neither set the call
     * does nothing.
     */
    public void setFillColor(int rgb) {
        if (mGPolygon != null) {
            mGPolygon.setFillColor(rgb);
        } else if (null != mAPolygon) {
            mAPolygon.setFillColor(rgb);
        }
    }

    /**
     * Only stores the two schemes, selected first and normal second; nothing reaches the map until
     * setSelected runs.
     */
    public void setFillColor(BasePolygon.PolygonColor sColor, BasePolygon.PolygonColor nsColor) {
        this.defaultColor = nsColor;
        this.selectedColor = sColor;
    }

    public void setStrokeColor(int argb) {
        if (mGPolygon != null) {
            mGPolygon.setStrokeColor(argb);
        }else if (null != mAPolygon) {
            mAPolygon.setStrokeColor(argb);
        }
    }

    public BasePolygon() {

    }

    public BasePolygon(Polygon polygon) {
        this.mAPolygon = polygon;
    }

    public BasePolygon(com.google.android.gms.maps.model.Polygon polygon) {
        this.mGPolygon = polygon;
    }


    public int getStrokeColor() {
        if (selected) {
            return selectedColor != null ? selectedColor.rgb() : new PolygonColor().rgb();
        }
        return defaultColor != null ? defaultColor.rgb() : new PolygonColor().rgb();
    }

    /**
     * The chosen scheme is used without a null check, so the two-scheme setFillColor must have run
     * first. Fill gets the colour with alpha and stroke gets the opaque one.
     */
    public void setSelected(boolean b) {
        selected = b;
        if (b) {
            setFillColor(selectedColor.argb());
            setStrokeColor(selectedColor.rgb());
        } else {
            setFillColor(defaultColor.argb());
            setStrokeColor(defaultColor.rgb());
        }
    }

    public String getId() {
        String id = "";
        if (mGPolygon != null) {
            id = mGPolygon.getId();
        } else if (mAPolygon != null) {
            id = mAPolygon.getId();
        }
        return id;
    }


    /**
     * With no scheme set, the fallback is the default colour's rgb(), so the fill is fully opaque.
     */
    public int getFillColor() {
        if (isSelected()) {
            return selectedColor != null ? selectedColor.argb() : new PolygonColor().rgb();
        }
        return defaultColor != null ? defaultColor.argb() : new PolygonColor().rgb();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }


    /**
     * Bounds are built only on the first call, from the border points present then; Builder.build
     * needs at least one included point.
     */
    public void setGPolygon(com.google.android.gms.maps.model.Polygon polygon) {
        mGPolygon = polygon;
        if (gbounds == null) {
            com.google.android.gms.maps.model.LatLngBounds.Builder builder = new com.google.android.gms.maps.model.LatLngBounds.Builder();
            for (BaseMarker marker : border) {
                builder.include(new LatLng(marker.getLatitude(), marker.getLongitude()));
            }
            gbounds = builder.build();
        }
    }

    public void setAPolygon(Polygon polygon) {
        this.mAPolygon = polygon;
    }

    public ArrayList<BaseMarker> getBorder() {
        return border;
    }

    public void addBorderPoint(BaseMarker baseMarker) {
        border.add(baseMarker);
    }

    /**
     * Stays null until setGPolygon has built the bounds, so a polygon with only an AMap polygon
     * has no center.
     */
    public BaseMarker getCenter() {
        if (null != gbounds) {
            LatLng centerCenterLatLng = gbounds.getCenter();
            return new BaseMarker(centerCenterLatLng.latitude, centerCenterLatLng.longitude);
        } else {
            return null;
        }

    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * 判断点是否在多边形内
     *
     * @param point 检测点
     *              点的x, y坐标
     * @return 点在多边形内返回true, 否则返回false
     */
    public boolean containsPoint(BaseMarker point) {
        // Counts the border edges that cross a ray running from the point toward higher latitude;
        // an odd count means inside. An empty border skips the loop and returns false.
        int nCross = 0;
        int pointCount = border.size();

        // 当前边的两个顶点
        BaseMarker p1, p2;

        // 循环的边起点的顶点
        int startPoint;

        //循环结束的顶点
        int endPoint;

        // 循环的线数
        int loopCount = pointCount;

        for (int i = 0; i < loopCount; i++) {
            startPoint = i;
            // The modulo wraps the last vertex back to the first, so the closing edge is tested
            // too.
            endPoint = (i + 1) % pointCount;
            p1 = border.get(startPoint);
            p2 = border.get(endPoint);

            // 点与顶点重合
            if ((p1.getLatitude() == point.getLatitude() && p1.getLongitude() == point.getLongitude())) {
                // 顶点在多边形上，也算点在多边形内，直接返回true
                Log.d("BasePolygon", "顶点");
                return true;
            }

            // 边的两个顶点经度相同
            if (p1.getLongitude() == p2.getLongitude()) {
                if (point.getLongitude() == p1.getLongitude()) {  // 点在直线上
                    if (point.getLatitude() >= Math.min(p1.getLatitude(), p2.getLatitude())
                            && point.getLatitude() <= Math.max(p1.getLatitude(), p2.getLatitude())) { // 点在线段上
                        Log.d("BasePolygon", "平行边");
                        return true;
                    }
                } else {  // 平行线不相交
                    continue;
                }
            } else {
                // The half-open range [min, max) stops a ray through a shared vertex from being
                // counted by both edges that meet there.
                if (point.getLongitude() < Math.min(p1.getLongitude(), p2.getLongitude())
                        || point.getLongitude() >= Math.max(p1.getLongitude(), p2.getLongitude())) { // 点经度在边的区间外，跳过
                    continue;
                } else {
                    // Latitude of the edge at the point's longitude. Example: for the edge (0,0)
                    // to (2,2) as (lat, lng) and a point at lng 1, xseg = (1-0)*(2-0)/(2-0)+0 = 1.
                    double xseg = (point.getLongitude() - p1.getLongitude()) * (p2.getLatitude() - p1.getLatitude()) / (p2.getLongitude() - p1.getLongitude()) + p1.getLatitude();
                    if (xseg > point.getLatitude()) {
                        nCross++;
                    }

                    if (xseg == point.getLatitude()) { // 点在线段上
                        Log.d("BasePolygon", "在边上");
                        return true;
                    }
                }
            }

        }
        Log.d("BasePolygon", "nCross = " + nCross);
        // Example: for the square (0,0),(0,2),(2,2),(2,0) as (lat, lng) and the point (1,1), both
        // constant-longitude edges are skipped. The edge at latitude 0 gives xseg 0, which is not
        // above 1, and the edge at latitude 2 gives xseg 2, so nCross is 1 and the result is true.
        return nCross % 2 == 1;
    }

    /**
     * Components go to Color.argb and Color.rgb unchecked, so each is expected in 0..255.
     */
    public static class PolygonColor {
        int r = DEFAULT_COLOR_Red;
        int g = DEFAULT_COLOR_Green;
        int b = DEFAULT_COLOR_Blue;
        int alpha = 128;

        public PolygonColor() {

        }

        public PolygonColor(int alpha, int r, int g, int b) {
            this.alpha = alpha;
            this.r = r;
            this.g = g;
            this.b = b;
        }

        public int argb() {
            return Color.argb(alpha, r, g, b);
        }

        public int rgb() {
            return Color.rgb(r, g, b);
        }
    }
}
