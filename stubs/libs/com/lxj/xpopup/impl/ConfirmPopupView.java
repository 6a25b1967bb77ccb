// Stand-in for XPopup (com.lxj.xpopup): a centred dialog with title, content, cancel and confirm. With bindLayout(id)
// it uses that layout, whose TextViews are found by the ids tv_title, tv_content, tv_cancel, tv_confirm (and an
// optional divider xpopup_divider_h hidden with cancel); without one it builds those views in code.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private int mBindLayoutId;
    private CharSequence mTitle, mContent, mCancelText, mConfirmText;
    private OnConfirmListener mConfirmListener;
    private OnCancelListener mCancelListener;
    public boolean isHideCancel;

    public ConfirmPopupView(Context context) {
        super(context);
    }

    public ConfirmPopupView bindLayout(int layoutId) {
        mBindLayoutId = layoutId;
        return this;
    }

    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content) {
        mTitle = title;
        mContent = content;
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence text) {
        mCancelText = text;
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence text) {
        mConfirmText = text;
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        mConfirmListener = confirmListener;
        mCancelListener = cancelListener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        // XPopup falls back to its own confirm layout when no layout is bound, but this stub
        // returns 0 and onCreate then builds the dialog's views in code.
        return mBindLayoutId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        if (mBindLayoutId == 0) buildViews();
        TextView title = find("tv_title"), content = find("tv_content"), cancel = find("tv_cancel"), confirm = find("tv_confirm");
        title.setText(mTitle);
        title.setVisibility(TextUtils.isEmpty(mTitle) ? GONE : VISIBLE);
        content.setText(mContent);
        content.setVisibility(TextUtils.isEmpty(mContent) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(mCancelText)) cancel.setText(mCancelText);
        if (!TextUtils.isEmpty(mConfirmText)) confirm.setText(mConfirmText);
        if (isHideCancel) {
            cancel.setVisibility(GONE);
            View divider = findByName("xpopup_divider_h");
            if (divider != null) divider.setVisibility(GONE);
        }
        cancel.setOnClickListener(v -> {
            if (mCancelListener != null) mCancelListener.onCancel();
            dismiss();
        });
        confirm.setOnClickListener(v -> {
            if (mConfirmListener != null) mConfirmListener.onConfirm();
            dismiss();
        });
    }

    private View findByName(String name) {
        // Views are found by their id name, or failing that by tag. XPopup instead finds them by
        // its own R.id values. Here a missing view, or one that is not a TextView, makes find
        // throw IllegalStateException.
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        View view = id == 0 ? null : findViewById(id);
        return view != null ? view : findViewWithTag(name);
    }

    private TextView find(String name) {
        View view = findByName(name);
        if (!(view instanceof TextView)) throw new IllegalStateException("the confirm layout needs a TextView " + name);
        return (TextView) view;
    }

    private void buildViews() {
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * dp);
        box.setBackground(bg);
        int pad = (int) (16 * dp);
        box.setPadding(pad, pad, pad, pad / 2);
        box.addView(text("tv_title", 17, Color.BLACK, Gravity.CENTER));
        box.addView(text("tv_content", 15, Color.DKGRAY, Gravity.CENTER));
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        TextView cancel = text("tv_cancel", 15, Color.GRAY, Gravity.CENTER);
        cancel.setText("取消");
        TextView confirm = text("tv_confirm", 15, Color.parseColor("#218FF0"), Gravity.CENTER);
        confirm.setText("确定");
        buttons.addView(cancel);
        buttons.addView(confirm);
        box.addView(buttons);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView text(String tag, int sp, int color, int gravity) {
        TextView view = new TextView(getContext());
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTag(tag);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(gravity);
        if ("tv_title".equals(tag)) view.setTypeface(Typeface.DEFAULT_BOLD);
        return view;
    }
}
