/* Stand-in for the AMap SDK (outside service, not rebuilt): just enough for the app's code to run. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

/** Reverse geocoding against a small table of city centres: the nearest within about 150 km names the city. */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private static final Object[][] CITIES = {
            {"深圳市", 22.5431, 114.0579}, {"广州市", 23.1291, 113.2644}, {"东莞市", 23.0207, 113.7518},
            {"北京市", 39.9042, 116.4074}, {"上海市", 31.2304, 121.4737}, {"杭州市", 30.2741, 120.1551},
            {"成都市", 30.5728, 104.0668}, {"武汉市", 30.5928, 114.3055}};

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
    }

    /** The city of a position, "" where no city of the table is near. */
    public static String cityOf(double lat, double lng) {
        String best = "";
        double bestDistance = 1.5;
        for (Object[] c : CITIES) {
            double d = Math.hypot(lat - (double) c[1], lng - (double) c[2]);
            if (d < bestDistance) {
                bestDistance = d;
                best = (String) c[0];
            }
        }
        return best;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        String city = cityOf(query.point.getLatitude(), query.point.getLongitude());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(city)), 1000);
        });
    }
}
