// Stand-in for ToastUtils (com.hjq.toast), which no reachable registry serves: shows text as a platform Toast.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private static Application sApplication;
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    /** Replaces the toast on screen, if any; callable from any thread. */
    public static void show(CharSequence text) {
        if (sApplication == null) throw new IllegalStateException("ToastUtils.init(application) has not been called");
        if (text == null || text.length() == 0) return;
        Runnable show = () -> {
            if (sToast != null) sToast.cancel();
            sToast = Toast.makeText(sApplication, text, Toast.LENGTH_SHORT);
            sToast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }
}
