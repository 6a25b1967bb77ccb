/* Stand-in for the AMap SDK (outside service, not rebuilt): just enough for the app's code to run. */
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/** The map of a MapView: keeps its markers and camera; my-location fixes come from the device-position setting. */
public class AMap {
    public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    final List<Marker> markers = new ArrayList<>();
    LatLng target = new LatLng(22.5431, 114.0579);
    float zoom = 10f;
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<OnMyLocationChangeListener> locationListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    OnMarkerClickListener markerClickListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled, trafficEnabled, running;

    AMap(MapView view) { this.view = view; }

    private final Runnable fix = new Runnable() {
        @Override public void run() {
            double[] p = AMapLocationClient.devicePosition();
            if (p != null) {
                Location location = new Location("amap");
                location.setLatitude(p[0]);
                location.setLongitude(p[1]);
                for (OnMyLocationChangeListener l : new ArrayList<>(locationListeners)) l.onMyLocationChange(location);
            }
            handler.postDelayed(this, myLocationStyle.getInterval());
        }
    };

    /** Fixes run while the map is shown (resumed) and my-location is on. */
    void updateFixes(boolean resumed) {
        boolean run = resumed && myLocationEnabled;
        if (run == running) return;
        running = run;
        if (run) handler.post(fix); else handler.removeCallbacks(fix);
    }

    public UiSettings getUiSettings() { return uiSettings; }
    public MyLocationStyle getMyLocationStyle() { return myLocationStyle; }
    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateFixes(view.resumed);
    }

    public boolean isTrafficEnabled() { return trafficEnabled; }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
        view.invalidate();
    }

    public void addOnMyLocationChangeListener(OnMyLocationChangeListener listener) { locationListeners.add(listener); }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
        view.invalidate();
    }

    /**
     * Unlike AMap, which animates the camera over time, this stub moves it at once, just as
     * moveCamera does.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /**
     * Returns every added marker, even one outside the visible area, unlike AMap, which returns
     * only the markers on screen.
     */
    public List<Marker> getMapScreenMarkers() { return new ArrayList<>(markers); }
}
