/*
 * Keeps one comment draft, the text plus an optional picture path, tied to a CommentParam target,
 * and sends it through OnSendClickListnener. setParam and setImagePath may be called before
 * onCreate: showParam and showImage skip while the views are null, and onCreate runs both again.
 * Switching to a different target clears the draft, while the same target keeps it. send fills the
 * param, calls the listener, clears the draft and dismisses, and dismiss hides the keyboard before
 * closing.
 */
package com.talrerix.dms.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.CommentParam;
import com.talrerix.dms.view.imagepicker.ImagePickerActivity;
import com.bumptech.glide.Glide;

/**
 * Comment box at the bottom of the screen with an optional picture. The picture is picked by the
 * owning activity under request code 2111, which hands the path back through setImagePath.
 * needShow is true while the dialog must stay up even though the keyboard is hidden (picker open
 * or picture attached).
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    private static final int REQUEST_PICK_IMAGE = 2111;

    /**
     * Set true by pickImage and by setImagePath with a path; only setImagePath with null or empty
     * sets it back to false.
     */
    public boolean needShow;

    private Context mContext;
    private EditText et_content;
    private View rl_image;
    private ImageView iv_image;
    private CommentParam mParam;
    private String mImagePath;
    private OnSendClickListnener mOnSendClickListnener;

    public InputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Opens with the keyboard shown and resizes the window above it, so the input row sits on
        // top of the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        et_content = (EditText) findViewById(R.id.input_comment_content);
        rl_image = findViewById(R.id.input_comment_image_area);
        iv_image = (ImageView) findViewById(R.id.input_comment_image);
        findViewById(R.id.input_comment_pick).setOnClickListener(this);
        findViewById(R.id.input_comment_send).setOnClickListener(this);
        findViewById(R.id.input_comment_image_delete).setOnClickListener(this);
        // Applies any target or picture that was set before the views existed.
        showParam();
        showImage();
    }

    public void setParam(CommentParam param) {
        // A target counts as the same only when all three ids match, with TextUtils.equals
        // treating two nulls as equal. A null old or new param always counts as different and
        // clears the draft.
        boolean sameTarget = mParam != null && param != null
                && TextUtils.equals(mParam.articleId, param.articleId)
                && TextUtils.equals(mParam.commentId, param.commentId)
                && TextUtils.equals(mParam.toMemberId, param.toMemberId);
        if (!sameTarget) {
            if (et_content != null) {
                et_content.setText("");
            }
            // Also hides the picture area and resets needShow.
            setImagePath(null);
        }
        mParam = param;
        showParam();
    }

    public void setOnSendListener(OnSendClickListnener listener) {
        this.mOnSendClickListnener = listener;
    }

    /**
     * null or empty removes the picture.
     */
    public void setImagePath(String path) {
        mImagePath = TextUtils.isEmpty(path) ? null : path;
        // needShow follows the picture: true while a path is kept.
        needShow = mImagePath != null;
        showImage();
    }

    private void showParam() {
        if (et_content == null) {
            return;
        }
        if (mParam != null && !TextUtils.isEmpty(mParam.toNickName)) {
            et_content.setHint("回复 " + mParam.toNickName);
        } else {
            et_content.setHint("说点什么吧...");
        }
        // Focus returns to the text box each time the target changes or the dialog is created.
        et_content.requestFocus();
    }

    private void showImage() {
        if (rl_image == null) {
            return;
        }
        if (mImagePath == null) {
            rl_image.setVisibility(View.GONE);
            // Drops the old picture so the hidden area does not keep showing it.
            iv_image.setImageDrawable(null);
        } else {
            rl_image.setVisibility(View.VISIBLE);
            // Loads the picked file from its path, cropped to fill the thumbnail.
            Glide.with(mContext).load(mImagePath).centerCrop().into(iv_image);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.input_comment_pick) {
            pickImage();
        } else if (id == R.id.input_comment_image_delete) {
            setImagePath(null);
        } else if (id == R.id.input_comment_send) {
            send();
        }
    }

    private void pickImage() {
        // Starting the picker for a result needs an Activity; with any other context the pick
        // button does nothing.
        if (!(mContext instanceof Activity)) {
            return;
        }
        ImagePickerActivity.ImagePickerOptions options = new ImagePickerActivity.ImagePickerOptions();
        options.setButtonText(mContext.getString(R.string.ok));
        options.setShowCamera(true);
        options.setVideo(false);
        options.setEnableMultiSelect(false);
        options.setMaxSelect(1);
        Intent intent = new Intent(mContext, ImagePickerActivity.class);
        intent.putExtra("image_picker_options", options);
        // Set before launching and left true until setImagePath is called, including when the
        // picker returns with nothing picked.
        needShow = true;
        ((Activity) mContext).startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void send() {
        // Without a target nothing is sent and the draft stays as typed.
        if (mParam == null) {
            return;
        }
        String content = et_content.getText().toString().trim();
        // Text is required; a picture alone is not sent.
        if (TextUtils.isEmpty(content)) {
            ViewUtils.showToastInfo("请输入评论内容");
            return;
        }
        // The stored CommentParam object itself is filled in and handed to the listener, so it
        // carries this content and imgPath afterwards.
        mParam.content = content;
        mParam.imgPath = mImagePath;
        if (mOnSendClickListnener != null) {
            mOnSendClickListnener.onSendClick(mParam);
        }
        // The draft is cleared only after the listener has run.
        et_content.setText("");
        setImagePath(null);
        dismiss();
    }

    @Override
    public void dismiss() {
        if (et_content != null) {
            // Skipped before onCreate, when there is no text box whose window token could be used.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
            }
        }
        super.dismiss();
    }

    public interface OnSendClickListnener {
        void onSendClick(CommentParam param);
    }
}
