// Stand-in for SimpleRatingBar's BaseRatingBar (com.willy.ratingbar), which no reachable registry serves: a row of
// star views drawn in code; tapping the n-th star sets the rating to n (never below the minimum). Layout attributes
// read by name when the app declares them: srb_numStars (default 5), srb_minimumStars (0), srb_rating (0).
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BaseRatingBar extends LinearLayout {
    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private int mNumStars = 5;
    private float mMinimumStars;
    private float mRating;
    private OnRatingChangeListener mListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        float rating = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            try {
                // Values are read here as plain numbers by attribute name, so a resource reference
                // fails to parse and is skipped, and other srb_ attributes such as the star
                // drawables and step size are ignored; the library reads its attributes through
                // styled attributes.
                float value = Float.parseFloat(attrs.getAttributeValue(i));
                switch (attrs.getAttributeName(i)) {
                    case "srb_numStars": mNumStars = (int) value; break;
                    case "srb_minimumStars": mMinimumStars = value; break;
                    case "srb_rating": rating = value; break;
                    default: break;
                }
            } catch (NumberFormatException | NullPointerException ignored) {
                // not a rating attribute
            }
        }
        setNumStars(mNumStars);
        setRating(rating);
    }

    /**
     * This is private here, so code can set the star count only through the layout attribute; the
     * library's setNumStars is public.
     */
    private void setNumStars(int numStars) {
        mNumStars = Math.max(1, numStars);
        removeAllViews();
        for (int i = 0; i < mNumStars; i++) {
            StarView star = new StarView(getContext());
            final int stars = i + 1;
            // Only a tap changes the rating here, always to a whole star; the library also follows
            // a drag across the stars.
            star.setOnClickListener(v -> setRating(stars, true));
            addView(star);
        }
        setRating(Math.min(mRating, mNumStars));
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        float value = Math.max(mMinimumStars, Math.min(rating, mNumStars));
        boolean changed = value != mRating;
        mRating = value;
        for (int i = 0; i < getChildCount(); i++) ((StarView) getChildAt(i)).setFill(Math.max(0, Math.min(1, value - i)));
        if (changed && mListener != null) mListener.onRatingChange(this, value, fromUser);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    /** A five-pointed star, filled from the left by the given fraction. */
    private static final class StarView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private float mFill;

        StarView(Context context) {
            super(context);
            int pad = (int) (3 * getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
        }

        void setFill(float fill) {
            mFill = fill;
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int size = (int) (30 * getResources().getDisplayMetrics().density);
            setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            mPath.reset();
            float cx = w / 2f, cy = h / 2f, outer = Math.min(w, h) / 2f - getPaddingLeft(), inner = outer * 0.4f;
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI / 5 * i - Math.PI / 2;
                float r = i % 2 == 0 ? outer : inner;
                float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
                if (i == 0) mPath.moveTo(x, y);
                else mPath.lineTo(x, y);
            }
            mPath.close();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPaint.setColor(Color.parseColor("#DDDDDD"));
            canvas.drawPath(mPath, mPaint);
            if (mFill <= 0) return;
            canvas.save();
            canvas.clipRect(0, 0, getWidth() * mFill, getHeight());
            mPaint.setColor(Color.parseColor("#FFB400"));
            canvas.drawPath(mPath, mPaint);
            canvas.restore();
        }
    }
}
