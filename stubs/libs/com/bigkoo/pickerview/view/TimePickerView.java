// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview), which no reachable registry serves: a
// platform Dialog (at the bottom, or centred with isDialog) holding one NumberPicker wheel per shown field (tags
// "year", "month", "day", "hour", "min", "second"), starting at the current time. With setLayoutRes the app's layout
// sits on top and gets its CustomListener; its own NumberPickers with those ids are used, else the wheels go into
// its "timepicker" ViewGroup, else below it. Without a layout, cancel/confirm buttons are built in code.
// returnData() hands the wheels' date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * This stub builds on the platform NumberPicker, not on Android-PickerView's own wheel view.
 */
public class TimePickerView {
    private static final String[] NAMES = {"year", "month", "day", "hour", "min", "second"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
            Calendar.MINUTE, Calendar.SECOND};

    private final PickerOptions mOptions;
    private final LinearLayout mRoot;
    private final NumberPicker[] mWheels = new NumberPicker[6];
    private final Calendar mStart;
    private Dialog mDialog;

    public TimePickerView(PickerOptions options) {
        mOptions = options;
        Context context = options.context;
        mStart = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.WHITE);
        View custom = null;
        if (options.layoutRes != 0) {
            custom = LayoutInflater.from(context).inflate(options.layoutRes, mRoot, false);
            mRoot.addView(custom);
        } else {
            mRoot.addView(buttonBar(context));
        }
        View holderView = find(custom, "timepicker");
        ViewGroup holder;
        if (holderView instanceof ViewGroup) {
            holder = (ViewGroup) holderView;
        } else {
            holder = new LinearLayout(context);
            mRoot.addView(holder);
        }
        int[] min = {options.startYear, 1, 1, 0, 0, 0};
        int[] max = {options.endYear, 12, 31, 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            View own = find(custom, NAMES[i]);
            NumberPicker wheel = own instanceof NumberPicker ? (NumberPicker) own : new NumberPicker(context);
            if (wheel != own) holder.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            wheel.setTag(NAMES[i]);
            wheel.setMinValue(min[i]);
            wheel.setMaxValue(max[i]);
            wheel.setWrapSelectorWheel(options.cyclic);
            String label = options.labels[i];
            if (label != null && !label.isEmpty()) wheel.setFormatter(value -> value + label);
            // NumberPicker's setTextSize and setTextColor exist only from API 29, so on older
            // devices the content text size and centre colour have no effect here, while
            // Android-PickerView applies them on every version.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                        context.getResources().getDisplayMetrics()));
                if (options.textColorCenter != 0) wheel.setTextColor(options.textColorCenter);
            }
            wheel.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            mWheels[i] = wheel;
        }
        mWheels[0].setValue(mStart.get(Calendar.YEAR));
        mWheels[1].setValue(mStart.get(Calendar.MONTH) + 1);
        limitDays();
        for (int i = 2; i < 6; i++) mWheels[i].setValue(mStart.get(FIELDS[i]));
        mWheels[0].setOnValueChangedListener((p, o, n) -> limitDays());
        mWheels[1].setOnValueChangedListener((p, o, n) -> limitDays());
        if (custom != null && options.customListener != null) options.customListener.customLayout(custom);
    }

    /** The day wheel ends at the selected month's last day. */
    private void limitDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(mWheels[0].getValue(), mWheels[1].getValue() - 1, 1);
        mWheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        mWheels[2].setWrapSelectorWheel(mOptions.cyclic);
    }

    private static View find(View root, String name) {
        if (root == null) return null;
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    private View buttonBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = new TextView(context), confirm = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (TextView button : new TextView[]{cancel, confirm}) {
            button.setPadding(pad, pad, pad, pad);
            button.setTextSize(16);
        }
        cancel.setText("取消");
        confirm.setText("确定");
        confirm.setTextColor(Color.parseColor("#218FF0"));
        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);
        return bar;
    }

    public void show() {
        if (isShowing()) return;
        if (mRoot.getParent() != null) ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        Context context = mOptions.context;
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Both modes use a platform Dialog here, whereas Android-PickerView without isDialog adds
        // its view to the activity's decor view instead of opening a dialog.
        mDialog = new Dialog(context != null ? context : mOptions.context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mRoot);
        mDialog.setCanceledOnTouchOutside(mOptions.outSideCancelable);
        Window window = mDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(mOptions.isDialog ? Gravity.CENTER : Gravity.BOTTOM);
        window.setLayout(mOptions.isDialog ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /** Hands the wheels' date to the OnTimeSelectListener; hidden wheels keep the starting time's fields. */
    public void returnData() {
        Calendar date = (Calendar) mStart.clone();
        date.set(Calendar.MILLISECOND, 0);
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(Calendar.YEAR, mWheels[0].getValue());
        date.set(Calendar.MONTH, mWheels[1].getValue() - 1);
        for (int i = 2; i < 6; i++) date.set(FIELDS[i], mWheels[i].getValue());
        if (mOptions.timeSelectListener != null) mOptions.timeSelectListener.onTimeSelect(date.getTime(), null);
    }
}
