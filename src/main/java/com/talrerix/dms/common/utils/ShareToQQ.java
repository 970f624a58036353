package com.talrerix.dms.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talrerix.dms.R;
import com.talrerix.dms.presenter.ShareCompletePresenter;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the QQ share SDK, which is not part of this build. With QQ (or Qzone) installed
 * the text, link and all go to it through the system share screen; otherwise the share fails
 * with a message. No share result comes back, so the listener set here is never told of a
 * completed share.
 */
public class ShareToQQ {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String QZONE_PACKAGE = "com.qzone";

    private static ShareToQQ sInstance;

    private Context context;
    private WeakReference<ShareCompletePresenter> shareListener;

    private ShareToQQ(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * One instance; it keeps only the application context, so no screen is held by it.
     */
    public static synchronized ShareToQQ getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ShareToQQ(context);
        } else {
            sInstance.context = context.getApplicationContext();
        }
        return sInstance;
    }

    public void shareTextToFriend(String title, String content, String url, String imgUrl) {
        share(QQ_PACKAGE, title, content, url);
    }

    public void shareTextToZone(String title, String content, String url, String imgUrl) {
        share(APKUtils.isInstalled(context, QZONE_PACKAGE) ? QZONE_PACKAGE : QQ_PACKAGE, title, content, url);
    }

    /**
     * The presenter to tell when a share completes. It is held weakly, as it holds its screen.
     */
    public void setShareListener(ShareCompletePresenter presenter) {
        this.shareListener = new WeakReference<>(presenter);
    }

    private void share(String packageName, String title, String content, String url) {
        if (!APKUtils.isInstalled(context, packageName)) {
            ViewUtils.showToastError(R.string.qq_not_installed);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
