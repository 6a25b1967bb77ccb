// Stand-in for the parkingwang plate keyboard's KeyboardView (com.parkingwang.keyboard.view): rows of key buttons
// for the selected cell (province abbreviations for the first, letters for the second, then digits and letters, and
// the special endings for the last of seven), plus delete and confirm keys.
package com.parkingwang.keyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parkingwang.keyboard.engine.KeyboardEntry;

import java.util.ArrayList;
import java.util.List;

public class KeyboardView extends LinearLayout {
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使";
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final String DIGITS = "0123456789";
    private static final String ENDINGS = "学警港澳挂领";
    private static final int KEYS_PER_ROW = 10;

    private final List<OnKeyboardChangedListener> mListeners = new ArrayList<>();

    public KeyboardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#D5D8DE"));
        setClickable(true);
        update(0, 7, "");
    }

    public void addKeyboardChangedListener(OnKeyboardChangedListener listener) {
        mListeners.add(listener);
    }

    /** Shows the keys for cell index of a numberLength-cell plate. */
    public void update(int index, int numberLength, String number) {
        // The keys here depend only on the cell index and the plate length. The number typed so
        // far is put into the KeyboardEntry but plays no part in choosing keys, unlike the
        // parkingwang engine, which also weighs the number typed.
        String chars = index == 0 ? PROVINCES : index == 1 ? LETTERS
                : DIGITS + LETTERS + (index == 6 && numberLength == 7 ? ENDINGS : "");
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < chars.length(); i++) keys.add(String.valueOf(chars.charAt(i)));
        KeyboardEntry entry = new KeyboardEntry(index, numberLength, number, keys);
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < keys.size(); i++) {
            if (i % KEYS_PER_ROW == 0) row = addRow();
            String key = keys.get(i);
            addKey(row, key, Color.WHITE, () -> {
                for (OnKeyboardChangedListener l : new ArrayList<>(mListeners)) l.onTextKey(key);
            });
        }
        row = addRow();
        addKey(row, "删除", Color.parseColor("#ADB3BD"), () -> {
            for (OnKeyboardChangedListener l : new ArrayList<>(mListeners)) l.onDeleteKey();
        });
        addKey(row, "确定", Color.parseColor("#218FF0"), () -> {
            for (OnKeyboardChangedListener l : new ArrayList<>(mListeners)) l.onConfirmKey();
        });
        for (OnKeyboardChangedListener l : new ArrayList<>(mListeners)) l.onKeyboardChanged(entry);
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void addKey(LinearLayout row, String text, int color, Runnable action) {
        float density = getResources().getDisplayMetrics().density;
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setTextSize(16);
        key.setTextColor(color == Color.WHITE ? Color.BLACK : Color.WHITE);
        key.setGravity(Gravity.CENTER);
        key.setMinHeight((int) (42 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(4 * density);
        key.setBackground(bg);
        key.setOnClickListener(v -> action.run());
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, text.length() > 1 ? 2f : 1f);
        int margin = (int) (2 * density);
        params.setMargins(margin, margin * 2, margin, margin * 2);
        row.addView(key, params);
    }
}
