/* Stand-in for the AMap SDK (outside service, not rebuilt): just enough for the app's code to run. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.geocoder.GeocodeSearch;

/**
 * The device position comes from the setting (system property) {@code amap.position}, "lat,lng";
 * by default a point in Shenzhen. "off" makes every fix fail, as a device without a fix would.
 */
public class AMapLocationClient {
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) throws Exception {
    }

    /** The device position, or null when the setting turns it off. */
    public static double[] devicePosition() {
        String value = System.getProperty("amap.position", "22.5431,114.0579");
        if ("off".equals(value)) return null;
        String[] parts = value.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    /** Releases the client: a fix still pending is not delivered. */
    public void onDestroy() { listener = null; }

    public void startLocation() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            double[] p = devicePosition();
            listener.onLocationChanged(p == null ? new AMapLocation(0, 0, 12, "")
                    : new AMapLocation(p[0], p[1], 0, option.isNeedAddress() ? GeocodeSearch.cityOf(p[0], p[1]) : ""));
        });
    }
}
