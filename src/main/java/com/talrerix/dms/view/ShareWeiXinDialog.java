/*
 * Bottom sheet that shares an external link to a WeChat friend or to WeChat Moments. Any of its
 * three buttons dismisses it after handling. A share first checks that WeChat is installed, then
 * calls WXShare on a new thread with the title, description, link and image given at construction.
 * It also registers a listener that reports the outcome as toasts on the activity.
 */
package com.talrerix.dms.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.APKUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.wxapi.OnResponseListener;
import com.talrerix.dms.wxapi.WXShare;

/**
 * Asks where to share an external link: a WeChat friend or WeChat Moments.
 */
public class ShareWeiXinDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private String title;
    private String describe;
    private String url;
    private String img;

    /**
     * Turns the WeChat result into a short toast: fixed strings for success and cancel, and the
     * given message for failure.
     */
    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onSuccess() {
            Toast.makeText(mActivity, mActivity.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(mActivity, mActivity.getString(R.string.cancel_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFail(String message) {
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Stores the share fields as given; they are read only when a share button is pressed.
     */
    public ShareWeiXinDialog(Activity activity, View parentView, String title, String describe, String url, String img) {
        super(activity);
        this.mActivity = activity;
        this.title = title;
        this.describe = describe;
        this.url = url;
        this.img = img;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_weixin);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Removes the decor padding so the sheet spans the full width at the bottom.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        findViewById(R.id.share_weixin_friend).setOnClickListener(this);
        findViewById(R.id.share_weixin_circle).setOnClickListener(this);
        findViewById(R.id.share_weixin_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_weixin_friend) {
            share(false);
        } else if (id == R.id.share_weixin_circle) {
            share(true);
        }
        // Runs for every button, and for a share only after the thread has been started, so the
        // dialog closes without waiting for the share.
        dismiss();
    }

    private void share(final boolean toCircle) {
        // When WeChat is not installed, a toast says so and nothing is sent.
        if (!APKUtils.isWeixinAvilible(mActivity)) {
            ViewUtils.showToastError("你还没有安装微信，请先安装微信");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // toCircle false targets a friend chat and true targets Moments, matching the two
                // buttons in onClick.
                WXShare.getInstance().shareText(title, describe, url, img, toCircle);
                WXShare.getInstance().setListener(onResponseListener);
            }
        }).start();
    }
}
