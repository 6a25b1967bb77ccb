// Stand-in for the parkingwang plate keyboard (com.parkingwang.keyboard), which no reachable registry serves:
// told of each change of the plate number typed on the keyboard.
package com.parkingwang.keyboard;

public interface OnInputChangedListener {
    void onChanged(String number, boolean isCompleted);

    /** The last cell has been filled; isAutoCompleted is false when the user typed it. */
    void onCompleted(String number, boolean isAutoCompleted);
}
