/*
 * Builds a grid of white key cells on a grey background from a string array. setKeyboardKeys
 * starts a new horizontal row every third key and gives each key an equal share of its row. Thin
 * margins between keys and rows let the background show through. Each key's click handler reports
 * its index and text to whatever listener is set at that moment.
 */
package com.talrerix.dms.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Number pad laid out three keys to a row, in the order of the keys given to setKeyboardKeys. A
 * tap reports the key's position in that array and its text.
 */
public class Keyboard extends LinearLayout {

    /**
     * Read at click time, so a listener set after the keys are built still works; with null, taps
     * are ignored.
     */
    private OnClickKeyboardListener mOnClickKeyboardListener;

    public Keyboard(Context context) {
        this(context, null);
    }

    public Keyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Keyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#E5E5E5"));
    }

    public void setKeyboardKeys(String[] keys) {
        // Earlier keys are dropped, so each call replaces the whole pad.
        removeAllViews();
        int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        // Density is cut to an int before the integer halving, with a floor of 1 px: density 3
        // gives 1, density 4 gives 2, and density 1.5 gives 1 after the floor.
        int divider = Math.max(1, (int) getResources().getDisplayMetrics().density / 2);
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // Rows start at indexes 0, 3, 6 and so on. Twelve keys give four full rows; ten give
            // three full rows and one row whose single key fills the whole width by its weight.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                // Each row is 50 dp high with a divider-sized gap above it, the first row
                // included.
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight);
                rowParams.topMargin = divider;
                addView(row, rowParams);
            }
            // Copied into finals so each listener keeps its own key's values.
            final int position = i;
            final String value = keys[i];
            TextView key = new TextView(getContext());
            key.setBackgroundColor(Color.WHITE);
            key.setGravity(Gravity.CENTER);
            key.setText(value);
            key.setTextColor(Color.parseColor("#333333"));
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickKeyboardListener != null) {
                        mOnClickKeyboardListener.onKeyClick(position, value);
                    }
                }
            });
            LayoutParams keyParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if (i % 3 != 0) {
                // Only the second and third keys in a row get a left gap, so there is no gap at
                // the row's left edge.
                keyParams.leftMargin = divider;
            }
            // Never null here, because index 0 always creates the first row; an empty array builds
            // nothing.
            row.addView(key, keyParams);
        }
    }

    public void setOnClickKeyboardListener(OnClickKeyboardListener onClickKeyboardListener) {
        this.mOnClickKeyboardListener = onClickKeyboardListener;
    }

    public interface OnClickKeyboardListener {
        void onKeyClick(int position, String value);
    }
}
