/*
 * Shows a no-title message dialog with OK and Cancel buttons from dialog_confirm. The message and
 * button texts are kept in fields so they can be set before the views exist. onCreate copies them
 * into the views, and after that the setters write to the views directly. onClick routes clicks by
 * view id to the registered listener.
 */
package com.talrerix.dms.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talrerix.dms.R;

/**
 * Message with OK and Cancel. OK goes to the listener; Cancel goes to an OnConfirmDialogListener2,
 * or just closes the dialog for a plain OnConfirmDialogListener.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * The message, OK and Cancel texts are kept here because the TextViews stay null until
     * onCreate runs.
     */
    private String mMessage;
    private String mOKText;
    private String mCancelText;
    private TextView tv_message;
    private TextView tv_ok;
    private TextView tv_cancel;
    private OnConfirmDialogListener mOnConfirmDialogListener;

    /**
     * Resolves the string resource at once, so the dialog holds only the resulting text.
     */
    public ConfirmDialog(@NonNull Context context, int messageResId) {
        this(context, context.getString(messageResId));
    }

    public ConfirmDialog(@NonNull Context context, String message) {
        super(context, R.style.ConfirmDialog);
        this.mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        tv_message = (TextView) findViewById(R.id.confirm_message);
        tv_ok = (TextView) findViewById(R.id.confirm_ok);
        tv_cancel = (TextView) findViewById(R.id.confirm_cancel);
        tv_message.setText(mMessage);
        // A null text keeps the button label from the layout.
        if (mOKText != null) {
            tv_ok.setText(mOKText);
        }
        if (mCancelText != null) {
            tv_cancel.setText(mCancelText);
        }
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * Works before or after onCreate. Before, the stored text is applied in onCreate; after, the
     * TextView is updated at once.
     */
    public void setOKText(String text) {
        mOKText = text;
        if (tv_ok != null) {
            tv_ok.setText(text);
        }
    }

    public void setCancelText(String text) {
        mCancelText = text;
        if (tv_cancel != null) {
            tv_cancel.setText(text);
        }
    }

    public void setOnConfirmDialogListener(OnConfirmDialogListener l) {
        mOnConfirmDialogListener = l;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With a listener set, OK does not dismiss the dialog; the listener must call dismiss when
        // it wants the dialog closed.
        if (id == R.id.confirm_ok) {
            if (mOnConfirmDialogListener != null) {
                mOnConfirmDialogListener.onOKClick(v);
            } else {
                dismiss();
            }
        } else if (id == R.id.confirm_cancel) {
            // Only the extended listener receives Cancel, and then the dialog stays open unless
            // the listener dismisses it. Any other listener, or none, just closes the dialog.
            if (mOnConfirmDialogListener instanceof OnConfirmDialogListener2) {
                ((OnConfirmDialogListener2) mOnConfirmDialogListener).onCancelClick(v);
            } else {
                dismiss();
            }
        }
    }

    public interface OnConfirmDialogListener {
        void onOKClick(View view);
    }

    /**
     * Implement this instead of the base interface to handle Cancel yourself.
     */
    public interface OnConfirmDialogListener2 extends OnConfirmDialogListener {
        void onCancelClick(View view);
    }
}
