// Stand-in for XPopup (com.lxj.xpopup): a popup in the middle of the screen, 80% of its width.
package com.lxj.xpopup.core;

import android.content.Context;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
