/*
 * Downloads each image URL through Glide into a tby_share folder on external storage, then either
 * has the media scanner index it for the gallery (downImage) or inserts it into MediaStore and
 * hands the content URIs to WeChat's multi-image share screen (shareWX). Video links go to WeChat
 * through the open SDK instead and download nothing. Both image paths share saveToGallery and
 * copy, block on each download, and reach dialogs only through sMainHandler; they end either by
 * launching the share intent or through finish, which closes the dialog and shows a toast.
 */
package com.talrerix.dms.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.talrerix.dms.R;
import com.talrerix.dms.view.LoadingDialog;
import com.talrerix.dms.view.LoadingDialogDown;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Saving share images to the gallery and sharing images and videos to WeChat. The image methods
 * download and so must run off the main thread; they update their dialogs on the main thread.
 */
public class WXShareImageUtils {

    /**
     * Bound to the main looper so code running on a background thread can touch dialogs and start
     * activities. Runnables run in posting order, so a progress text posted before finish is shown
     * before the dialog closes.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Saves every image to the gallery, showing "n/total" in the dialog, then closes the dialog
     * and says whether it worked.
     */
    public static void downImage(final FragmentActivity activity, final LoadingDialogDown dialog, final ArrayList<String> urls) {
        try {
            for (int i = 0; i < urls.size(); i++) {
                // The runnable runs later, so it captures a final copy of i. For 3 urls the dialog
                // shows 1/3, 2/3 and 3/3, each posted just before that image's download starts.
                final int done = i;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setText(activity.getString(R.string.images_downloading, done + 1, urls.size()));
                    }
                });
                // Any download or copy failure jumps to the catch and ends the loop, so images
                // saved before the failing one stay on disk while the toast reports failure.
                File file = saveToGallery(activity, urls.get(i));
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
            // Reached only after every url is saved; an empty list comes straight here and reports
            // success.
            finish(dialog, R.string.images_saved);
        } catch (Exception e) {
            Logger.e("WXShareImageUtils", "saving images failed: " + e);
            finish(dialog, R.string.images_save_failed);
        }
    }

    /**
     * Sends the images to a WeChat chat in one go, through WeChat's image share screen.
     */
    public static void shareWX(final Context context, final LoadingDialog dialog, ArrayList<String> urls) {
        // Posted before the dismiss below, so the dialog is always shown before it is closed, even
        // though both run later on the main thread.
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
        try {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String url : urls) {
                File file = saveToGallery(context, url);
                // Copies the file into MediaStore and returns a content URI string. Null results
                // are skipped, so the share can carry fewer images than there are urls.
                String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), file.getName(), null);
                if (uri != null) {
                    uris.add(Uri.parse(uri));
                }
            }
            final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // NEW_TASK lets a non-Activity context start the screen, and the read grant lets
            // WeChat open the content URIs.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            Logger.e("WXShareImageUtils", "sharing images failed: " + e);
            // The same close-and-toast path as downImage, with the share failure message.
            finish(dialog, R.string.wx_share_failed);
        }
    }

    /**
     * Shares a video link to WeChat Moments.
     */
    public static void shareVideo(Context context, String videoUrl, String title, String description) {
        sendVideo(context, videoUrl, title, description, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Shares a video link to a WeChat chat.
     */
    public static void shareVideoToSession(Context context, String videoUrl, String title, String description) {
        sendVideo(context, videoUrl, title, description, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * True when the app packageName is installed.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void sendVideo(Context context, String videoUrl, String title, String description, int scene) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        WXMediaMessage message = new WXMediaMessage(video);
        message.title = title;
        message.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The "video" prefix plus the current milliseconds gives each request its own transaction
        // id.
        req.transaction = "video" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        IWXAPI api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_appid), false);
        api.sendReq(req);
    }

    /**
     * Downloads the image and copies it to tby_share in external storage, named by the time.
     */
    private static File saveToGallery(Context context, String url) throws Exception {
        // get() blocks until Glide has the original-size file in its disk cache and returns that
        // cached file, which is then copied out.
        File cached = Glide.with(context.getApplicationContext())
                .load(url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get();
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tby_share/");
        if (!folder.exists()) {
            // The mkdirs result is not checked; if the folder still does not exist, the
            // FileOutputStream in copy throws, and that ends in the caller's catch.
            folder.mkdirs();
        }
        // Millisecond time, an underscore and the last six digits of nanoTime: millis 1000 and
        // nanoTime 123456789 give "1000_456789.jpg". The suffix keeps two saves in the same
        // millisecond apart, and the name always ends in .jpg whatever the image format.
        File file = new File(folder, System.currentTimeMillis() + "_" + System.nanoTime() % 1000000 + ".jpg");
        copy(cached, file);
        return file;
    }

    private static void copy(File src, File dst) throws IOException {
        // Opened before the try, so if opening dst throws, the finally still closes this stream.
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Typed as Dialog so both LoadingDialog and LoadingDialogDown can be passed. Dismiss and toast
     * run together on the main thread.
     */
    private static void finish(final android.app.Dialog dialog, final int messageResId) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                ViewUtils.showToastInfo(messageResId);
            }
        });
    }
}
