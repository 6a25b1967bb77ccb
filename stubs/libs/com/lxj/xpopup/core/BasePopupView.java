// Stand-in for XPopup (com.lxj.xpopup), which no reachable registry serves: a popup shown in its own platform Dialog
// window. On the first show() the layout of getImplLayoutId() is inflated into this view, then onCreate() runs once.
// A touch outside / the back key dismiss it as the PopupInfo says.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private Dialog mDialog;
    private boolean mCreated;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    /** Places the window: gravity, size, position and default animation; here in the middle, 80% wide. */
    void placeWindow(Window window, WindowManager.LayoutParams params) {
        params.gravity = android.view.Gravity.CENTER;
        params.width = screenWidth() * 4 / 5;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = android.R.style.Animation_Dialog;
    }

    public BasePopupView show() {
        if (isShow()) return this;
        if (!mCreated) {
            mCreated = true;
            if (getImplLayoutId() != 0) LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            onCreate();
        }
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        mDialog = new Dialog(activity(getContext())) {
            @Override
            public void onBackPressed() {
                if (popupInfo.dismissOnBackPressed) dismiss();
            }
        };
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(this);
        mDialog.setCanceledOnTouchOutside(popupInfo.dismissOnTouchOutside);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The shadow here is the dialog window's own dim at half strength, whereas XPopup paints
        // its own translucent shadow colour behind the popup view.
        if (popupInfo.hasShadowBg) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.5f);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        placeWindow(window, params);
        // The animation here is a platform window animation style set on the dialog, whereas
        // XPopup animates the popup view itself with its own animators.
        if (popupInfo.popupAnimation != null) params.windowAnimations = popupInfo.popupAnimation.windowAnimations;
        window.setAttributes(params);
        mDialog.show();
        return this;
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }

    public boolean isShow() {
        return mDialog != null && mDialog.isShowing();
    }

    int screenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    int screenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    private static Context activity(Context context) {
        for (Context c = context; c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            if (c instanceof Activity) return c;
        }
        return context;
    }
}
