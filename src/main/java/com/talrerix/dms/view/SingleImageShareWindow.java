/*
 * Shows a bottom popup that previews one image and lets the user send it to WeChat friends or the
 * WeChat timeline, or save a copy to external storage. The constructor sets the popup up only when
 * it gets a direct image URL or an API URL that returns one. showView then loads the bitmap with
 * Glide, first calling the API with the user's headers if needed, and shows the popup only after
 * the bitmap is ready. A click either copies Glide's cached file on a background thread and sends
 * a WeChat image request, or saves copies while the handler reports progress to a loading dialog.
 * Both click paths read imgUrl, which is set by the constructor or replaced by the API response.
 */
package com.talrerix.dms.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.WXShareImageUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.User;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;

/**
 *  描述：分享图片
 * */
public class SingleImageShareWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Click targets wired up in initView; onClick tells them apart by view id.
     */
    private LinearLayout ll_weixin;
    private LinearLayout ll_weixin_circle;
    private LinearLayout ll_collect;
    private LinearLayout ll_copy;
    private View parentView;

    /**
     * Taken from parentView; the save path casts it to Activity, so parentView must belong to an
     * Activity for saving to work.
     */
    private Context context;
    private String imgUrl;
    private String fetchImgUrlApi;
    /**
     * Shared by all instances and replaced by a new instance on every share.
     */
    private static IWXAPI api;

    /**
     * Created anew on each save click; the handler's messages update and close the dialog last
     * created.
     */
    private LoadingDialogDown loadingDialogDown;
    /**
     * Reset to 0 on each save click and raised once per saved file; sent as arg2 so the dialog can
     * show progress.
     */
    private int count = 0;
    /**
     * Built with Handler's callback constructor, so it is bound to the looper of the thread that
     * creates the window. Progress messages posted from the RxJava subscriber thread therefore
     * update the dialog on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                // arg2 carries count, which grows once per saved file, and arg1 carries the total
                // number of URLs. For one URL the text goes "（0/1）" then "（1/1）", and the dialog
                // closes 500 ms later so the final text stays visible.
                case 23456:
                    loadingDialogDown.setText("正在获取图片 （" + msg.arg2 + "/" + msg.arg1 + "）");
                    if (msg.arg2 == msg.arg1) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialogDown.dismiss();
                            }
                        }, 500);
                    }
                    break;

                // arg1 of -1 means failure; the error consumer below posts it with arg2 0. Any
                // other arg1 is shown as a percentage, and at 100 the completion text replaces it
                // and the dialog closes after 500 ms.
                case 646464:
                    if (msg.arg1 == -1) {
                        loadingDialogDown.setText("网络似乎出了点问题,请重试");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialogDown.dismiss();
                            }
                        },500);
                    } else {
                        loadingDialogDown.setText("已下载" + msg.arg1 + "%");
                        if (msg.arg1 == 100) {
                            loadingDialogDown.setText("下载已完成");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialogDown.dismiss();
                                }
                            }, 500);
                        }

                    }
                    break;
            }
            return false;
        }
    });
    private LoadingDialog dialog;
    /**
     * 当参数为fetchImgUrlApi时，则需调用指定的URL请求得到一个imgurl
     * **/
    public SingleImageShareWindow(View parentView, String imgUrl, String fetchImgUrlApi) {
        this.parentView = parentView;
        this.context = parentView.getContext();
        this.imgUrl = imgUrl;
        this.fetchImgUrlApi = fetchImgUrlApi;
        // One non-empty source is enough; if both are set, showView uses imgUrl and the API is
        // never called.
        if ((imgUrl!=null && imgUrl.length()>0) || (fetchImgUrlApi!=null && fetchImgUrlApi.length()>0)) {
            View view  = LayoutInflater.from(context)
                    .inflate(R.layout.single_image_sharewindow, null);
            this.setContentView(view);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setAnimationStyle(R.style.ShopCardWinow);
            // Focusable so the popup takes input focus while it is shown.
            this.setFocusable(true);
            initView(view);
            showView();
        }
    }

    /**
     * The root view also gets this listener, so a tap outside the four buttons falls through
     * onClick and dismisses the popup.
     */
    private void initView(View view) {
        ll_weixin = (LinearLayout) view.findViewById(R.id.ll_weixin);
        ll_weixin_circle = (LinearLayout) view
                .findViewById(R.id.ll_weixin_circle);
        ll_collect = (LinearLayout) view.findViewById(R.id.ll_collect);
        ll_copy = (LinearLayout) view.findViewById(R.id.ll_copy);
        // shareImageView is declared below but assigned here, before showView needs it in the
        // Glide callbacks.
        shareImageView = (ImageView) view.findViewById(R.id.share_image);
        ll_weixin.setOnClickListener(this);
        ll_weixin_circle.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_copy.setOnClickListener(this);
        view.setOnClickListener(this);
    }

    private ImageView shareImageView;
    void showView() {
        // 108273 is posted before loading starts, and each path below that finishes loading posts
        // 108274 once. Keep the pair matched when adding an exit path.
        RxBus.getDefault().post(108273);
        // The popup is shown only from onResourceReady; on any failure it never appears and the
        // user sees only a toast.
        if(imgUrl != null && imgUrl.length()>0)
            Glide.with(context)
                    .load(imgUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(){
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            shareImageView.setImageBitmap(resource);
                            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                            RxBus.getDefault().post(108274);
                        }
                        @Override
                       public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            RxBus.getDefault().post(108274);
                            ViewUtils.showToastError("获取分享图片失败");
                        }
                    });
        else if(fetchImgUrlApi != null && fetchImgUrlApi.length()>0){
            // The phone header is empty when there is no cached user or no cellphone; the token
            // falls back to an empty string.
            final User user = UserCache.getInstance().getUser();
            final String token = SPUtils.getObject("token", "");
            OkHttpUtils.get()
                    .url(fetchImgUrlApi)
                    .addHeader("phone", user == null ? ""
                            : TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone())
                    .addHeader("token", token)
                    .addHeader("device", "android")
                    .addHeader("version", "3.0")
                    .build()
                    .readTimeOut(30 * 1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(final Call call, Exception e, int which) {
                            RxBus.getDefault().post(108274);
                            ViewUtils.showToastError("获取分享图片失败");
                        }

                        @Override
                        public void onResponse(String response, int which) {
                            // The body is expected to be a JSON object with an integer "code" and
                            // a string "data" that holds the image URL.
                            JSONObject jsonObject = JSON.parseObject(response);
                            Integer code = jsonObject.getInteger("code");
                            // -10010: token 失效，需要重新登录
                            if (code != null && code == -10010) {
                                RxBus.getDefault().post(108274);
                                ViewUtils.logout(BaseApplication.getContext());
                            } else {
                                String url = jsonObject.getString("data");
                                if (url == null || url.length() == 0) {
                                    RxBus.getDefault().post(108274);
                                    ViewUtils.showToastError("获取分享图片失败");
                                    return;
                                }
                                // Replaces the field so that later share and save clicks use the
                                // fetched URL rather than the API address.
                                imgUrl = url;
                                Glide.with(context)
                                        .load(imgUrl)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>(){
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                shareImageView.setImageBitmap(resource);
                                                showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                                                RxBus.getDefault().post(108274);
                                            }
                                            @Override
                                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                super.onLoadFailed(e, errorDrawable);
                                                RxBus.getDefault().post(108274);
                                                ViewUtils.showToastError("获取分享图片失败");
                                            }
                                        });
                            }
                        }
                    });

        }

    }

    /**
     * The two WeChat buttons return early and leave the popup open; the save button and every
     * other click dismiss it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_weixin: // 微信好友
                // Type 1 maps to a chat with a friend in shareOnePic; only 3 selects the timeline.
                shareCircle(1);
                return;
            case R.id.ll_weixin_circle: // 微信朋友圈
                shareCircle(3);
                return;
            default:
                break;
        }

        // The dialog is shown with "（0/1）" before the download starts, and the popup is dismissed
        // right away while the download goes on in the background.
        if(v.getId() == R.id.ll_copy) {
            count = 0;
            loadingDialogDown = new LoadingDialogDown((Activity)context);
            loadingDialogDown.show();
            loadingDialogDown.setBackground(R.drawable.gray_round2);
            loadingDialogDown.setTextColor(Color.WHITE);
            List<String> lists = new ArrayList<>();
            lists.add(imgUrl);
            loadingDialogDown.setText("正在获取图片 （" + count + "/" + lists.size() + "）");
            downLoadImageAndShare(lists);
            dismiss();
        }else{
            dismiss();
        }

    }

    /**
     * Checks first that the WeChat package is installed, then runs shareOnePic on a new thread,
     * because getImagePath blocks until Glide finishes the download.
     */
    private void shareCircle(final int type) {
        boolean isExist = WXShareImageUtils.isInstalled(context, "com.tencent.mm");
        if (!isExist) {
            ViewUtils.showToastError("微信没有安装");
            return;
        }

        final List<String> lists = new ArrayList<>();
        lists.add(imgUrl);
        // The dialog is only created here; this method does not call show on it.
        dialog = new LoadingDialog(context, "数据加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                SingleImageShareWindow.shareOnePic(context, lists.get(0), type);

            }
        }).start();
    }



    /**
     * On the io scheduler, each URL is downloaded in list order with a blocking Glide call and one
     * cached File is emitted per URL. The subscriber runs on a new thread, copies each file into
     * tby_share, asks the media scanner to index it and posts a 23456 progress message. If any
     * download throws, the error consumer posts 646464 with arg1 -1; files saved before that stay
     * saved.
     */
    @SuppressLint("CheckResult")
    private void downLoadImageAndShare(final List<String> urls) {
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                for (String url: urls) {
                    e.onNext(Glide.with(context)
                            .load(url)
                            .downloadOnly(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL)
                            .get());
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // The directory sits under the external storage root and is created with
                        // its parents on first use.
                        String newDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tby_share/";
                        File dirs = new File(newDir);
                        if (!dirs.exists()) {
                            dirs.mkdirs();
                        }
                        // Named after the current time in milliseconds, with a .jpg extension
                        // whatever the source format.
                        String fileName = System.currentTimeMillis() +".jpg";
                        File saveFile = new File(dirs, fileName);
                        copy(file, saveFile);
                        // The scan broadcast lets the gallery list the new file without waiting
                        // for a full media scan.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)));
                        // Runs even if copy caught an error, because copy reports failures only by
                        // a toast and returns normally.
                        count++;
                        Message message = Message.obtain();
                        message.what = 23456;
                        message.arg1 = urls.size();
                        message.arg2 = count;
                        handler.sendMessage(message);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ViewUtils.showToastInfo("保存图片异常");
                        handler.sendMessage(handler.obtainMessage(646464, -1, 0));
                    }
                });
    }

    /**
     * Copies in 1024-byte chunks. All exceptions are caught here and shown as a toast, so the
     * caller cannot tell a failed copy from a good one.
     */
    public void copy(File src, File dst) {
        int BUFFER_SIZE = 1024;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ViewUtils.showToastInfo("保存图片异常");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                ViewUtils.showToastInfo("保存图片异常");
            }
        }
    }
    /**
     * Blocks until Glide has the original-size image in its disk cache and returns that file's
     * absolute path. It returns null if the wait is interrupted or the download fails.
     */
    public static String getImagePath(String url) {
        FutureTarget<File> future = Glide.with(BaseApplication.getContext())
                .load(url)
                .downloadOnly(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL);
        File cacheFile = null;
        try {
            cacheFile = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        String path = null;
        if (cacheFile != null) {
            path = cacheFile.getAbsolutePath();
        }
        return path;
    }
    /**
     * Copies the cached image to external storage and sends a WeChat image message that points at
     * the copy. A wxcircleType of 3 targets the timeline and any other value a single chat. Every
     * exception ends in a "分享失败" toast.
     */
    public static void shareOnePic(Context context, String imageUrl, int wxcircleType) {
        String path = getImagePath(imageUrl);
        // This is a file path, not a directory: the storage root plus "/tby_share", the current
        // milliseconds and ".png", so the file sits directly in the root.
        String newDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/tby_share"+System.currentTimeMillis()+".png";
        try {
            // A null path makes the File constructor throw NullPointerException. The catch below
            // takes it and shows a toast, and nothing is sent.
            File file = new File(path);
            // When the cached file does not exist, no copy is written, but the request below is
            // still built and sent.
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file);
                     FileOutputStream out = new FileOutputStream(new File(newDir))) {
                    byte[] buffer = new byte[1444];
                    int byteCount;
                    // length is a running total of bytes copied and is printed after each chunk.
                    int length = 0;
                    while ((byteCount = in.read(buffer)) != -1) {
                        length += byteCount;
                        System.out.println(length);
                        out.write(buffer, 0, byteCount);
                    }
                }
            }

            // Created anew for each share with the app id read from the string resources.
            api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_appid), false);
            WXImageObject webpage = new WXImageObject();
            webpage.imagePath = newDir;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = webpage;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction string, e.g. "img" followed by the current milliseconds, tags this
            // request.
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = wxcircleType == 3 ? SendMessageToWX.Req.WXSceneTimeline
                    : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            ViewUtils.showToastError("分享失败");
        }
    }
    /**
     * A null type yields the bare millisecond count; otherwise the type is prefixed to it.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

}
