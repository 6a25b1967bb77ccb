/* Stand-in for the AMap SDK (outside service, not rebuilt): just enough for the app's code to run. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
