/* Stand-in for the AMap SDK (outside service, not rebuilt): just enough for the app's code to run. */
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;
    BitmapDescriptor icon;
    int type = LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER;
    long interval = 2000;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { this.icon = icon; return this; }
    /**
     * Stroke width, stroke color and fill color are ignored in this stub, unlike AMap, which draws
     * them.
     */
    public MyLocationStyle strokeWidth(float width) { return this; }
    public MyLocationStyle strokeColor(int color) { return this; }
    public MyLocationStyle radiusFillColor(int color) { return this; }
    public MyLocationStyle myLocationType(int type) { this.type = type; return this; }
    public MyLocationStyle interval(long interval) { this.interval = interval; return this; }
    public long getInterval() { return interval; }
    public BitmapDescriptor getMyLocationIcon() { return icon; }
}
