// Stand-in for XPopup (com.lxj.xpopup): how a popup enters and leaves (a platform window animation).
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    TranslateFromBottom(android.R.style.Animation_InputMethod);

    public final int windowAnimations;

    PopupAnimation(int windowAnimations) {
        this.windowAnimations = windowAnimations;
    }
}
