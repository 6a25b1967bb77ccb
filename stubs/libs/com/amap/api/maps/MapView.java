/* Stand-in for the AMap SDK (outside service, not rebuilt): just enough for the app's code to run. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/** A plain map: a flat background with the markers drawn where the camera puts them; a tap on a marker reports it. */
public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean resumed;

    public MapView(Context context) { this(context, null); }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
    }

    public AMap getMap() { return map; }

    /**
     * Empty here, unlike AMap's MapView, whose onCreate must run before the map is used; in this
     * stub the map exists from construction.
     */
    public void onCreate(Bundle savedInstanceState) { }

    public void onResume() { resumed = true; map.updateFixes(true); }

    public void onPause() { resumed = false; map.updateFixes(false); }

    public void onDestroy() { onPause(); map.markers.clear(); }

    public void onSaveInstanceState(Bundle outState) { }

    private float[] toScreen(LatLng p) {
        double pixelsPerDegree = 256 * Math.pow(2, map.zoom) / 360;
        return new float[]{(float) (getWidth() / 2f + (p.longitude - map.target.longitude) * pixelsPerDegree),
                (float) (getHeight() / 2f - (p.latitude - map.target.latitude) * pixelsPerDegree)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A flat color, greener when traffic is on, where AMap draws map tiles.
        canvas.drawColor(map.isTrafficEnabled() ? Color.rgb(0xE4, 0xEE, 0xE0) : Color.rgb(0xEE, 0xEC, 0xE6));
        for (Marker m : map.markers) {
            float[] xy = toScreen(m.getPosition());
            Bitmap icon = m.getIcon() == null ? null : BitmapFactory.decodeResource(getResources(), m.getIcon().getResId());
            if (icon != null) canvas.drawBitmap(icon, xy[0] - icon.getWidth() / 2f, xy[1] - icon.getHeight(), paint);
            else canvas.drawCircle(xy[0], xy[1], 12, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && map.markerClickListener != null) {
            for (Marker m : map.getMapScreenMarkers()) {
                float[] xy = toScreen(m.getPosition());
                if (Math.hypot(xy[0] - event.getX(), xy[1] - event.getY()) < 48
                        && map.markerClickListener.onMarkerClick(m)) return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
