/*
 * Draws six equal-width boxes inside a thin grey frame with dividers, and keeps the entered
 * characters in a StringBuilder instead of any text field. add puts a dot in the box at the new
 * length minus one and, on the add that reaches six, hands the whole string to the listener.
 * remove clears that last box and drops the last character. getText returns whatever has been
 * entered so far.
 */
package com.talrerix.dms.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes for a payment password. Digits come from add(), show as dots, and the sixth one
 * reports the whole password to the OnInputFinishedListener.
 */
public class PayEditText extends LinearLayout {

    /**
     * Sets both how many boxes are built and when input counts as finished.
     */
    private static final int PASSWORD_LENGTH = 6;

    private final StringBuilder mPassword = new StringBuilder();
    private final TextView[] mBoxes = new TextView[PASSWORD_LENGTH];
    private OnInputFinishedListener mOnInputFinishedListener;

    public PayEditText(Context context) {
        this(context, null);
    }

    public PayEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        // Stroke width in whole pixels and at least 1: density 2.75 gives 2, and density 0.75
        // gives 1.
        int line = Math.max(1, (int) getResources().getDisplayMetrics().density);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setStroke(line, Color.parseColor("#CCCCCC"));
        setBackground(frame);
        setPadding(line, line, line, line);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(Color.parseColor("#CCCCCC"));
        // The width sets the gap drawn between boxes; LinearLayout stretches the divider to the
        // row height.
        divider.setSize(line, 1);
        setDividerDrawable(divider);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            // Width 0 with weight 1 splits the row into six equal shares.
            addView(box, new LayoutParams(0, height, 1));
            mBoxes[i] = box;
        }
    }

    public void add(String value) {
        // Once six characters are held, further input is ignored until remove; null is ignored
        // too.
        if (mPassword.length() >= PASSWORD_LENGTH || value == null) {
            return;
        }
        mPassword.append(value);
        mBoxes[mPassword.length() - 1].setText("●");
        // Fires only on the add that reaches six. Later adds return early, so the listener is not
        // called again until a remove is followed by another add.
        if (mPassword.length() == PASSWORD_LENGTH && mOnInputFinishedListener != null) {
            mOnInputFinishedListener.onInputFinished(mPassword.toString());
        }
    }

    public void remove() {
        if (mPassword.length() == 0) {
            return;
        }
        // The box is cleared before the builder shrinks, while length - 1 still points at the last
        // filled box.
        mBoxes[mPassword.length() - 1].setText("");
        mPassword.deleteCharAt(mPassword.length() - 1);
    }

    public String getText() {
        return mPassword.toString();
    }

    public void setOnInputFinishedListener(OnInputFinishedListener onInputFinishedListener) {
        this.mOnInputFinishedListener = onInputFinishedListener;
    }

    public interface OnInputFinishedListener {
        void onInputFinished(String password);
    }
}
