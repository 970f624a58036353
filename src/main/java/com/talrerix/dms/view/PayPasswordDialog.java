/*
 * Shows a PayEditText and a Keyboard in a full-width window pinned to the bottom with a
 * transparent background. Key positions from the keyboard are mapped to add, remove or submit.
 * Both routes into submit, the sixth digit and the 完成 key, reach the same listener. Only the close
 * button dismisses the dialog here, so the listener decides what happens after a submit.
 */
package com.talrerix.dms.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.talrerix.dms.R;

/**
 * Bottom sheet for entering the 6-digit payment password on its own number pad. The password goes
 * to the OnSubmitClickListener when the sixth digit is entered or "完成" is pressed; the listener
 * decides whether to close the dialog.
 */
public class PayPasswordDialog extends Dialog {

    /**
     * The click handler treats position 9 as delete and 11 as done, matching the entries at those
     * indices here, so reordering this array changes which key does what.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "<<", "0", "完成"};

    private PayEditText mPayEditText;
    private OnSubmitClickListener mOnSubmitClickListener;

    public PayPasswordDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay_password);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Removes the decor's own padding so the content reaches both screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        mPayEditText = (PayEditText) findViewById(R.id.pay_password_input);
        Keyboard keyboard = (Keyboard) findViewById(R.id.pay_password_keyboard);
        findViewById(R.id.pay_password_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        keyboard.setKeyboardKeys(KEYS);
        keyboard.setOnClickKeyboardListener(new Keyboard.OnClickKeyboardListener() {
            @Override
            public void onKeyClick(int position, String value) {
                // Positions 0–8 and 10 are digit keys, so position 10 adds "0".
                if (position < 11 && position != 9) {
                    mPayEditText.add(value);
                } else if (position == 9) {
                    mPayEditText.remove();
                } else if (position == 11) {
                    // Submits whatever has been entered, which may be fewer than six digits.
                    submit(mPayEditText.getText());
                }
            }
        });
        mPayEditText.setOnInputFinishedListener(new PayEditText.OnInputFinishedListener() {
            @Override
            public void onInputFinished(String password) {
                submit(password);
            }
        });
    }

    private void submit(String password) {
        if (mOnSubmitClickListener != null) {
            mOnSubmitClickListener.onClick(password);
        }
    }

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.mOnSubmitClickListener = onSubmitClickListener;
    }

    public interface OnSubmitClickListener {
        void onClick(String password);
    }
}
