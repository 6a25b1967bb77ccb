/* Stand-in for the AMap SDK (outside service, not rebuilt): just enough for the app's code to run. */
package com.amap.api.navi;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.maps.model.Poi;

/** The navigation page is not rebuilt: it shows plainly the destination and mode it was given. */
public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() { return INSTANCE; }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        Poi end = params.getEnd();
        String mode = params.getNaviType() == AmapNaviType.DRIVER ? "驾车" : params.getNaviType().name();
        Toast.makeText(context, "导航至 " + end.getName() + " (" + end.getCoordinate().latitude + ","
                + end.getCoordinate().longitude + ") " + mode, Toast.LENGTH_LONG).show();
    }
}
