// Stand-in for the parkingwang plate keyboard (com.parkingwang.keyboard): the keys pressed on a KeyboardView.
package com.parkingwang.keyboard.view;

import com.parkingwang.keyboard.engine.KeyboardEntry;

public interface OnKeyboardChangedListener {
    void onKeyboardChanged(KeyboardEntry keyboard);

    void onTextKey(String text);

    void onDeleteKey();

    void onConfirmKey();
}
