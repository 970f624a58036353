/*
 * Shows a centred progress dialog that the caller feeds with "saved/total" strings through
 * updateProgross. Each update is stored in mProgress and drawn by showProgress. The open button is
 * enabled only when both numbers match. Progress set before onCreate is kept and drawn once the
 * views exist. The open button starts the app whose package is named in onClick and then closes
 * the dialog; cancel only closes it.
 */
package com.talrerix.dms.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ViewUtils;

/**
 * Shown while several images are saved to the gallery for a WeChat Moments post. Progress arrives
 * as "saved/total"; once every image is saved, "打开微信" opens WeChat so the user can post them.
 */
public class MoreImageShareDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView tv_progress;
    private TextView tv_open;
    /**
     * Last progress string passed in; while it is null the dialog shows the saving text with the
     * open button disabled.
     */
    private String mProgress;

    public MoreImageShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the framework rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_more_image_share);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // A touch outside does not close the dialog; the back key is not blocked here.
        setCanceledOnTouchOutside(false);
        tv_progress = (TextView) findViewById(R.id.more_image_progress);
        tv_open = (TextView) findViewById(R.id.more_image_open_weixin);
        tv_open.setOnClickListener(this);
        findViewById(R.id.more_image_cancel).setOnClickListener(this);
        // Draws any progress that was passed in before the dialog was first shown.
        showProgress();
    }

    /**
     * progress is "saved/total", for example "2/5".
     */
    public void updateProgross(String progress) {
        mProgress = progress;
        showProgress();
    }

    private void showProgress() {
        // The views are null until onCreate, so an early update is only stored; onCreate draws it
        // later.
        if (tv_progress == null) {
            return;
        }
        if (mProgress == null) {
            tv_progress.setText("正在保存图片...");
            tv_open.setEnabled(false);
            return;
        }
        // For example "5/5" splits into "5" and "5", which match, so saving counts as done. "2/5"
        // does not match, and a string without a slash gives one part; both keep the button
        // disabled. Trimming makes "5 / 5" count as done.
        String[] parts = mProgress.split("/");
        if (parts.length == 2 && parts[0].trim().equals(parts[1].trim())) {
            tv_progress.setText("图片已保存到相册，打开微信从相册选择图片即可分享");
            tv_open.setEnabled(true);
        } else {
            tv_progress.setText("正在保存图片 （" + mProgress + "）");
            tv_open.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more_image_open_weixin) {
            // Returns null when no launchable activity is found for that package, so the dialog
            // stays open and shows an error toast.
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if (intent == null) {
                ViewUtils.showToastError("微信没有安装");
                return;
            }
            // Needed because mContext may not be an Activity, and starting an activity from such a
            // context without a new task fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            dismiss();
        } else if (id == R.id.more_image_cancel) {
            dismiss();
        }
    }
}
