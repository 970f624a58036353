/*
 * Download progress dialog whose layout is inflated in the constructor. Its box and text views are
 * kept in fields so the setters can change them at any time.
 */
package com.talrerix.dms.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talrerix.dms.R;

/**
 * Progress box for downloads. The views are built in the constructor, so text, colour and
 * background can be changed before or after show().
 */
public class LoadingDialogDown extends Dialog {

    private View ll_box;
    private TextView tv_text;

    public LoadingDialogDown(@NonNull Context context) {
        this(context, context.getString(R.string.loading));
    }

    public LoadingDialogDown(@NonNull Context context, String text) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading_down);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        ll_box = findViewById(R.id.loading_down_box);
        tv_text = (TextView) findViewById(R.id.loading_down_text);
        // Initial text; it is the loading string when the one-argument constructor is used.
        tv_text.setText(text);
    }

    public void setText(String text) {
        tv_text.setText(text);
    }

    /**
     * Takes a drawable resource id for the box behind the text.
     */
    public void setBackground(int resId) {
        ll_box.setBackgroundResource(resId);
    }

    /**
     * Expects a colour value, not a colour resource id.
     */
    public void setTextColor(int color) {
        tv_text.setTextColor(color);
    }
}
