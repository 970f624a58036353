/*
 * Dialog that shows the dialog_loading layout with a message, which defaults to the loading
 * string.
 */
package com.talrerix.dms.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talrerix.dms.R;

/**
 * Spinner with a short message over a transparent window. Back closes it; outside taps do not.
 */
public class LoadingDialog extends Dialog {

    /**
     * Held until onCreate, where the view that displays it is created.
     */
    private String mMessage;

    public LoadingDialog(@NonNull Context context) {
        this(context, context.getString(R.string.loading));
    }

    public LoadingDialog(@NonNull Context context, String message) {
        super(context);
        this.mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // A transparent window background leaves only the layout's own box visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        TextView tv_message = (TextView) findViewById(R.id.loading_message);
        tv_message.setText(mMessage);
    }
}
