/* Stand-in for the AMap SDK (outside service, not rebuilt): just enough for the app's code to run. */
package com.amap.api.location;

import android.location.Location;

/** A fix: the device position and the city that the reverse geocoder names for it. */
public class AMapLocation extends Location {
    private final int errorCode;
    private final String city;

    public AMapLocation(double lat, double lng, int errorCode, String city) {
        super("amap");
        setLatitude(lat);
        setLongitude(lng);
        this.errorCode = errorCode;
        this.city = city;
    }

    public int getErrorCode() { return errorCode; }

    public String getCity() { return city; }
}
