/*
 * Popup menu for one ShareListBean.DataBean with WeChat friend, Moments, copy-link and cancel
 * entries. Every click dismisses the popup after its action. Sharing checks that WeChat is
 * installed, then sends the bean's title, description, link and image through WXShare on a new
 * thread, with a listener that reports the result as toasts. Copy puts the bean's share URL on the
 * clipboard.
 */
package com.talrerix.dms.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.APKUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.ShareListBean;
import com.talrerix.dms.wxapi.OnResponseListener;
import com.talrerix.dms.wxapi.WXShare;

/**
 * Bottom share menu for a share-list item: WeChat friend, WeChat Moments, or copy the link.
 */
public class ShareWindow extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;
    private ShareListBean.DataBean bean;

    /**
     * Turns the WeChat result into a toast: fixed strings for success and cancel, and the given
     * message for failure.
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

    public ShareWindow(Activity activity, ShareListBean.DataBean bean) {
        this.mActivity = activity;
        this.bean = bean;
        // The layout is inflated with no parent, so its root takes the width and height set on the
        // popup below.
        View view = LayoutInflater.from(activity).inflate(R.layout.window_share, null);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Gives the popup a background, which together with setFocusable lets PopupWindow close on
        // outside touches and the back key.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.ShopCardWinow);
        setFocusable(true);
        view.findViewById(R.id.share_window_weixin).setOnClickListener(this);
        view.findViewById(R.id.share_window_weixin_circle).setOnClickListener(this);
        view.findViewById(R.id.share_window_copy).setOnClickListener(this);
        view.findViewById(R.id.share_window_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_window_weixin) {
            shareWeixin(false);
        } else if (id == R.id.share_window_weixin_circle) {
            shareWeixin(true);
        } else if (id == R.id.share_window_copy) {
            // Copies the link as plain text through the clipboard service, then confirms with a
            // toast.
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(bean.getShareUrl());
            ViewUtils.showToastInfo(mActivity.getString(R.string.success_copy));
        }
        // Dismisses for every entry, including a share whose thread is still running.
        dismiss();
    }

    private void shareWeixin(final boolean toCircle) {
        if (!APKUtils.isWeixinAvilible(mActivity)) {
            ViewUtils.showToastError("你还没有安装微信，请先安装微信");
            return;
        }
        // As in MainShareView, the WeChat share runs on a worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bean's getters are read on the worker thread when the share runs, not when
                // the popup was built.
                WXShare.getInstance().shareText(bean.getShareTitle(), bean.getShareDescribe(), bean.getShareUrl(), bean.getShareImg(), toCircle);
                WXShare.getInstance().setListener(onResponseListener);
            }
        }).start();
    }
}
