/*
 * Builds a horizontal minus / count field / plus control in code and keeps the count inside
 * 1..getLimit(). Clicks and setters only write text into mCount. Every text change then passes
 * through the watcher, which clamps the value and fires the warning, so the final range check sits
 * in one place. Inventory and buyMax start unbounded, so until either is set the only ceiling is
 * Integer.MAX_VALUE.
 */
package com.talrerix.dms.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity stepper: minus, count field, plus. The count stays between 1 and the smaller of the
 * stock (inventory) and the per-purchase cap (buyMax); going past either one calls the matching
 * warning on the OnWarnListener.
 */
public class NumberButton extends LinearLayout implements View.OnClickListener, TextWatcher {

    /**
     * Integer.MAX_VALUE means no bound from this source until its setter is called; getLimit takes
     * the smaller of the two fields.
     */
    private int mInventory = Integer.MAX_VALUE;
    private int mBuyMax = Integer.MAX_VALUE;
    private TextView mSubButton;
    private TextView mAddButton;
    private EditText mCount;
    private OnWarnListener mOnWarnListener;

    public NumberButton(Context context) {
        this(context, null);
    }

    public NumberButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int width = dp(context, 32);
        int height = dp(context, 28);
        mSubButton = createButton(context, "-");
        addView(mSubButton, new LayoutParams(width, height));
        mCount = new EditText(context);
        mCount.setBackgroundColor(Color.parseColor("#F5F5F5"));
        mCount.setGravity(Gravity.CENTER);
        mCount.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCount.setSingleLine(true);
        mCount.setPadding(0, 0, 0, 0);
        mCount.setTextColor(Color.parseColor("#333333"));
        mCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The text is set before addTextChangedListener below, so this first value never goes
        // through afterTextChanged.
        mCount.setText("1");
        LayoutParams countParams = new LayoutParams(dp(context, 44), height);
        countParams.leftMargin = dp(context, 2);
        countParams.rightMargin = dp(context, 2);
        addView(mCount, countParams);
        mAddButton = createButton(context, "+");
        addView(mAddButton, new LayoutParams(width, height));
        mSubButton.setOnClickListener(this);
        mAddButton.setOnClickListener(this);
        mCount.addTextChangedListener(this);
    }

    private TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setBackgroundColor(Color.parseColor("#F5F5F5"));
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setTextColor(Color.parseColor("#333333"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return button;
    }

    /**
     * Converts dp to pixels and truncates toward zero; for example 32dp at density 2.75 gives
     * 88.0, so 88 px.
     */
    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * An empty or unreadable field counts as 1.
     */
    public int getNumber() {
        // Reads the raw text without clamping. Apart from the empty case, afterTextChanged has
        // already pulled it into range by the time anything reads it.
        String text = mCount.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return 1;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Clamps into [1, getLimit()]: with a limit of 3, 0 becomes 1 and 7 becomes 3. The setText
     * re-enters afterTextChanged, which finds the value in range and raises no warning.
     */
    public NumberButton setCurrentNumber(int currentNumber) {
        if (currentNumber < 1) {
            currentNumber = 1;
        }
        mCount.setText(String.valueOf(Math.min(currentNumber, getLimit())));
        return this;
    }

    public NumberButton setInventory(int inventory) {
        mInventory = inventory;
        // Lowering a bound below the current count trims the count quietly, because
        // afterTextChanged then sees a value equal to the limit. For example, count 8 with
        // inventory set to 5 and buyMax unset leaves 5 in the field.
        if (getNumber() > getLimit()) {
            mCount.setText(String.valueOf(getLimit()));
        }
        return this;
    }

    public NumberButton setBuyMax(int buyMax) {
        mBuyMax = buyMax;
        // Same trimming as setInventory, using the new cap.
        if (getNumber() > getLimit()) {
            mCount.setText(String.valueOf(getLimit()));
        }
        return this;
    }

    public NumberButton setOnWarnListener(OnWarnListener onWarnListener) {
        mOnWarnListener = onWarnListener;
        return this;
    }

    private int getLimit() {
        // The floor of 1 keeps the range non-empty when a bound is 0 or negative; inventory 0
        // still gives a limit of 1.
        return Math.max(1, Math.min(mInventory, mBuyMax));
    }

    private void warn() {
        if (mOnWarnListener == null) {
            return;
        }
        // Reports whichever bound is tighter, and a tie reports the buy cap. With inventory 5 and
        // buyMax 3 the call is onWarningForBuyMax(3).
        if (mInventory < mBuyMax) {
            mOnWarnListener.onWarningForInventory(mInventory);
        } else {
            mOnWarnListener.onWarningForBuyMax(mBuyMax);
        }
    }

    @Override
    public void onClick(View v) {
        int count = getNumber();
        if (v == mSubButton) {
            // Minus stops at 1 without any warning; only the plus side and typed input warn.
            if (count > 1) {
                mCount.setText(String.valueOf(count - 1));
            }
        } else if (v == mAddButton) {
            if (count < getLimit()) {
                mCount.setText(String.valueOf(count + 1));
            } else {
                warn();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        // An empty field is left alone so the user can clear it and type a new number; getNumber
        // reads it as 1 meanwhile.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        long number;
        try {
            // Text that does not fit in an int, such as eleven nines, is treated as one over the
            // limit, so it gets clamped and warned. The long cast keeps limit + 1 from wrapping
            // when the limit is Integer.MAX_VALUE.
            number = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            number = (long) getLimit() + 1;
        }
        if (number > getLimit()) {
            // This setText re-enters afterTextChanged with the limit itself, which passes both
            // checks, so the nested call changes nothing and does not warn again.
            mCount.setText(String.valueOf(getLimit()));
            warn();
        } else if (number < 1) {
            // Input such as "0" is raised to 1 with no warning.
            mCount.setText("1");
        }
        // Keeps the cursor after the last digit whenever the text has just been replaced above.
        mCount.setSelection(mCount.getText().length());
    }

    public interface OnWarnListener {
        void onWarningForInventory(int inventory);

        void onWarningForBuyMax(int buyMax);
    }
}
