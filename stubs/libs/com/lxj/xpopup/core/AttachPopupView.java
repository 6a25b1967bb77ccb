// Stand-in for XPopup (com.lxj.xpopup): a popup beside the Builder's watchView, below it (above when there is no room),
// its right edge at the view's right edge.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    void placeWindow(Window window, WindowManager.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        View anchor = popupInfo.atView;
        // With no anchor, this stub centres the popup. XPopup's AttachPopupView throws
        // IllegalArgumentException when neither atView nor a watched touch point has been given.
        if (anchor == null) {
            params.gravity = Gravity.CENTER;
            return;
        }
        measure(View.MeasureSpec.makeMeasureSpec(screenWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenHeight(), View.MeasureSpec.AT_MOST));
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = Math.max(0, at[0] + anchor.getWidth() - getMeasuredWidth());
        int below = at[1] + anchor.getHeight();
        params.y = below + getMeasuredHeight() <= screenHeight() ? below : Math.max(0, at[1] - getMeasuredHeight());
    }
}
