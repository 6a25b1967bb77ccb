// Stand-in for the parkingwang plate keyboard (com.parkingwang.keyboard): the keys offered for the selected cell.
package com.parkingwang.keyboard.engine;

import java.util.List;

public class KeyboardEntry {
    /** The cell being typed into, the number of cells, the number so far and the text keys offered. */
    public final int index;
    public final int numberLength;
    public final String number;
    public final List<String> keys;

    public KeyboardEntry(int index, int numberLength, String number, List<String> keys) {
        this.index = index;
        this.numberLength = numberLength;
        this.number = number;
        this.keys = keys;
    }
}
