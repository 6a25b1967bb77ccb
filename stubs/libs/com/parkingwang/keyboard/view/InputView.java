// Stand-in for the parkingwang plate keyboard's InputView (com.parkingwang.keyboard.view): a row of 7 cells (8 with
// the eighth shown, for new-energy plates), one plate character each; one cell is selected for the next key.
package com.parkingwang.keyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InputView extends LinearLayout {
    private final TextView[] mCells = new TextView[8];
    private final StringBuilder mNumber = new StringBuilder();
    private int mSelected;
    private OnClickListener mOnCellClick;
    private Runnable mOnChanged;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int margin = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mCells.length; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(18);
            cell.setTextColor(Color.BLACK);
            cell.setMinHeight(margin * 20);
            final int index = i;
            cell.setOnClickListener(v -> {
                select(index);
                if (mOnCellClick != null) mOnCellClick.onClick(v);
            });
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(margin, margin, margin, margin);
            addView(cell, params);
            mCells[i] = cell;
        }
        mCells[7].setVisibility(GONE);
        super.setOnClickListener(v -> mCells[Math.min(mNumber.length(), getCellCount() - 1)].performClick());
        refresh();
    }

    public void set8thVisibility(boolean visible) {
        mCells[7].setVisibility(visible ? VISIBLE : GONE);
        if (mNumber.length() > getCellCount()) mNumber.setLength(getCellCount());
        refresh();
    }

    public void updateNumber(String number) {
        mNumber.setLength(0);
        if (number != null) mNumber.append(number, 0, Math.min(number.length(), getCellCount()));
        mSelected = mNumber.length();
        refresh();
    }

    public String getNumber() {
        return mNumber.toString();
    }

    public int getCellCount() {
        return mCells[7].getVisibility() == VISIBLE ? 8 : 7;
    }

    public int getSelectedIndex() {
        return mSelected;
    }

    public boolean isCompleted() {
        return mNumber.length() == getCellCount();
    }

    /** Selects a cell; one beyond the typed characters selects the first empty cell. */
    public void select(int index) {
        mSelected = Math.min(index, mNumber.length());
        refresh();
    }

    /** Puts the text into the selected cell and moves on to the next one. */
    public void input(String text) {
        if (mSelected < mNumber.length()) mNumber.replace(mSelected, mSelected + 1, text);
        else if (mNumber.length() < getCellCount()) mNumber.append(text);
        else return;
        mSelected++;
        refresh();
    }

    /** Removes the last character and selects its cell. */
    public void delete() {
        if (mNumber.length() == 0) return;
        mNumber.setLength(mNumber.length() - 1);
        mSelected = mNumber.length();
        refresh();
    }

    public void setOnCellClickListener(OnClickListener listener) {
        mOnCellClick = listener;
    }

    public void setOnChangedListener(Runnable listener) {
        mOnChanged = listener;
    }

    private void refresh() {
        mSelected = Math.min(mSelected, getCellCount() - 1);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mCells.length; i++) {
            mCells[i].setText(i < mNumber.length() ? String.valueOf(mNumber.charAt(i)) : "");
            mCells[i].setSelected(i == mSelected);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setCornerRadius(4 * density);
            border.setStroke((int) (density * (i == mSelected ? 2 : 1)), i == mSelected ? Color.parseColor("#218FF0")
                    : i == 7 ? Color.parseColor("#4CAF50") : Color.LTGRAY);
            mCells[i].setBackground(border);
        }
        if (mOnChanged != null) mOnChanged.run();
    }
}
