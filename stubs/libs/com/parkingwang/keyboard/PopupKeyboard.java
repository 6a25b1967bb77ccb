// Stand-in for the parkingwang plate keyboard's PopupKeyboard (com.parkingwang.keyboard), which no reachable
// registry serves: a KeyboardView shown at the bottom of the activity's content when a cell of the InputView is
// tapped, and taken away by dismiss().
package com.parkingwang.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.KeyboardView;

public class PopupKeyboard {
    private final KeyboardView mKeyboardView;
    private KeyboardInputController mController;

    public PopupKeyboard(Context context) {
        mKeyboardView = new KeyboardView(context);
    }

    public KeyboardView getKeyboardView() {
        return mKeyboardView;
    }

    public KeyboardInputController getController() {
        return mController;
    }

    public void attach(InputView inputView, Activity activity) {
        mController = new KeyboardInputController(mKeyboardView, inputView);
        inputView.setOnCellClickListener(v -> show(activity));
    }

    private void show(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (mKeyboardView.getParent() == content) return;
        if (mKeyboardView.getParent() != null) ((ViewGroup) mKeyboardView.getParent()).removeView(mKeyboardView);
        content.addView(mKeyboardView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void dismiss(Activity activity) {
        if (mKeyboardView.getParent() != null) ((ViewGroup) mKeyboardView.getParent()).removeView(mKeyboardView);
    }
}
