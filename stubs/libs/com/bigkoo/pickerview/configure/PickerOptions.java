// Stand-in for Android-PickerView (com.bigkoo.pickerview): the settings a TimePickerBuilder collects.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public CustomListener customListener;
    public int layoutRes;
    /** Which wheels show: year, month, day, hours, minutes, seconds. */
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    /**
     * This builder lacks the library's setDate and setRangDate, so these keep their defaults.
     */
    public Calendar date;
    public int startYear = 1900, endYear = 2100;
    public int textSizeContent = 18;
    public int itemsVisibleCount = 5;
    public float lineSpacingMultiplier = 1.6f;
    public int textColorCenter, dividerColor;
    public boolean alphaGradient, isCenterLabel = true, cyclic, outSideCancelable = true, isDialog;
}
