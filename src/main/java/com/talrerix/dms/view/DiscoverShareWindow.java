/*
 * Shows a bottom popup that shares or saves one Article through WeChat, or saves its media
 * locally, according to the article type. Type 1 articles carry comma-separated image URLs, and
 * the other types use the video fields. Each button click either calls the WeChat SDK on a worker
 * thread, or downloads images with Glide and videos with RetrofitHttp. Background work reports
 * progress by posting Messages to the handler, which runs on the looper of the thread that built
 * the window and updates loadingDialogDown or tipsDialog.
 */
package com.talrerix.dms.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.common.DownloadCallBack;
import com.talrerix.dms.common.utils.Constant;
import com.talrerix.dms.common.utils.RetrofitHttp;
import com.talrerix.dms.common.utils.SPDownloadUtil;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.WXShareImageUtils;
import com.talrerix.dms.domain.model.Article;
import com.talrerix.dms.view.dialogs.MoreImageShareDialog;
import com.talrerix.dms.wxapi.OnResponseListener;
import com.talrerix.dms.wxapi.WXShare;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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

public class DiscoverShareWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Codes for msg.what in the handler; the switch only needs them to be distinct.
     */
    private static final int MSG_WEIXIN_UP = 12345;
    private static final int MSG_DOWNLOAD_UP = 23456;
    private static final int MSG_DOWNLOAD_VIDEO_START = 646464;

    private Context context;

    LinearLayout ll_weixin, ll_weixin_circle, ll_collect, ll_copy;

    private Article article;

    LoadingDialog dialog;
    private MoreImageShareDialog tipsDialog;
    /**
     * Static and reassigned on every shareOnePic call, so it holds the API object of the latest
     * single-image share.
     */
    private static  IWXAPI api;

    /**
     * Registered with the WXShare singleton by MyRunnable and MyRunnable2, and shows the share
     * result as a toast through this window's context.
     */
    OnResponseListener onResponseListener = new OnResponseListener(){
        @Override
        public void onSuccess() {
            Toast.makeText(context, context.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, context.getString(R.string.cancel_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFail(String message) {
            Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Created anew on each copy click, and both download message cases in the handler dereference
     * it, so those messages may only be posted after that click has assigned it.
     */
    private LoadingDialogDown loadingDialogDown;

    /**
     * Number of images saved so far by downLoadImageAndShare. The handler receives it in arg2 and
     * compares it with the total in arg1.
     */
    int count = 0;

    /**
     * Created without an explicit Looper, so it binds to the constructing thread's looper, and
     * that is where the dialog text changes happen even when messages come from download threads.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_UP:
                    // With arg1 = 3 and arg2 = 2 this shows (2/3); once arg2 reaches arg1,
                    // dismissal waits 500 ms so the final count stays readable.
                    loadingDialogDown.setText("正在获取图片 （" + msg.arg2 + "/" + msg.arg1 + "）");
                    if(msg.arg2 == msg.arg1) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialogDown.dismiss();
                            }
                        }, 500);
                    }
                    break;
                case MSG_WEIXIN_UP:
                    // Updates only the progress text of the multi-image timeline dialog; nothing
                    // here dismisses tipsDialog.
                    tipsDialog.updateProgross(msg.arg2 + "/" + msg.arg1);
                    break;
                case MSG_DOWNLOAD_VIDEO_START:
                    // -1 is the failure marker, posted from onError in downloadVideo and from a
                    // failed image save.
                    if (msg.arg1 == -1) {
                        loadingDialogDown.setText("网络似乎出了点问题,请重试");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialogDown.dismiss();
                            }
                        }, 500);
                    } else {
                        loadingDialogDown.setText("已下载" + msg.arg1 + "%");
                        // Progress values come straight from DownloadCallBack.onProgress; at
                        // exactly 100 the text switches to the finished message and the dialog
                        // closes 500 ms later.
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
            // Returning false lets Handler.handleMessage run too, which does nothing here because
            // the Handler is not subclassed.
            return false;
        }
    });

    /**
     * Inflates the share layout at full width and content height, with the ShopCardWinow
     * animation, and wires the buttons in initView.
     */
    public DiscoverShareWindow(Context context, Article article) {
        this.context = context;
        this.article = article;
        View view = LayoutInflater.from(context).inflate(R.layout.discover_sharewindow, null);
        this.setContentView(view);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable());
        this.setAnimationStyle(R.style.ShopCardWinow);
        this.setFocusable(true);

        initView(view);
    }

    private void initView(View view) {
        ll_weixin = view.findViewById(R.id.ll_weixin);
        ll_weixin_circle = view.findViewById(R.id.ll_weixin_circle);
        ll_collect = view.findViewById(R.id.ll_collect);
        ll_copy = view.findViewById(R.id.ll_copy);
        ll_weixin.setOnClickListener(this);
        ll_weixin_circle.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_copy.setOnClickListener(this);
        // A tap on top_view closes the popup without starting any action.
        view.findViewById(R.id.top_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiscoverShareWindow.this.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The window itself is the click listener for all four buttons, so this switch is the only
        // dispatcher.
        switch (v.getId()) {
            case R.id.ll_weixin://好友
                // Image articles go to shareCircle with scene code 1 (chat session); other types
                // start MyRunnable, which shares only when the type is 2.
                if (article.getType() == 1) {
                    shareCircle(1);
                } else {
                    new Thread(new MyRunnable(false)).start();
                }
                break;
            case R.id.ll_weixin_circle://朋友圈
                if (article.getType() == 1) {
                    shareCircle(3);
                } else {
                    new Thread(new MyRunnable(true)).start();
                }
                break;
            case R.id.ll_collect://收藏
                // Type 1 shares images to favorites, type 2 shares the article link as a favorite,
                // and type 3 starts MyRunnable2, whose run shares nothing unless the type is 2;
                // other types do nothing.
                switch (article.getType()) {
                    case 1:
                        shareCircle(2);
                        break;
                    case 2:
                        new Thread(new MyRunnable2(true)).start();
                        break;
                    case 3:
                        new Thread(new MyRunnable2(false)).start();
                        break;
                }
                break;
            case R.id.ll_copy:
                // The cast requires the window's context to be an Activity; any other Context
                // throws ClassCastException here.
                loadingDialogDown = new LoadingDialogDown((Activity) context);
                if (article.getType() == 1) {
                    loadingDialogDown.show();
                    loadingDialogDown.setBackground(R.drawable.gray_round2);
                    loadingDialogDown.setTextColor(Color.WHITE);
                    // For example, "a.jpg,b.jpg" gives two URLs, so the dialog starts at (0/2) and
                    // the MSG_DOWNLOAD_UP messages advance it.
                    String[] strings = article.getImageUrls().split(",");
                    ArrayList<String> lists = new ArrayList<>();

                    for (int i = 0; i < strings.length; i++) {
                        lists.add(strings[i]);
                    }
                    count = 0;
                    loadingDialogDown.setText("正在获取图片 （" + count + "/" + lists.size() + "）");
                    downLoadImageAndShare(lists, 2);
                } else {
                    downloadVideo(article, loadingDialogDown);
                }
                // Closing the popup does not stop the work: the loading dialog is a separate
                // window, and the download threads keep running.
                dismiss();
                break;
        }
    }

    /**
     * type 3 selects the timeline in shareOnePic, type 2 favorites, and any other value sends to a
     * chat session.
     * With several images, type 3 saves them locally with progress in tipsDialog, while other
     * types go to WXShareImageUtils.shareWX.
     */
    private void shareCircle(final int type) {
        // Stops with an error toast when the WeChat package is not installed, before any download
        // starts.
        if (!WXShareImageUtils.isInstalled(context, "com.tencent.mm")) {
            ViewUtils.showToastError("微信没有安装");
            return;
        }
        String[] strings = article.getImageUrls().split(",");
        ArrayList<String> lists = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            lists.add(strings[i]);
        }
        // Only the multi-image path that goes to shareWX uses this dialog; the single-image path
        // never shows it.
        dialog = new LoadingDialog(context, "数据加载中...");
        // A single URL is shared directly; shareOnePic blocks on the Glide download, so it runs on
        // a new thread.
        if (lists.size() == 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    shareOnePic(context, lists.get(0), type);
                }
            }).start();
        } else if (lists.size() > 1) {
            // For the timeline, several images are saved to the gallery with progress shown in
            // tipsDialog instead of being sent in one request.
            if (type == 3) {
                showDialogOpenWechat(lists);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WXShareImageUtils.shareWX(context, dialog, lists);
                    }
                }).start();
            }
        }
    }

    private void showDialogOpenWechat(List<String> lists) {
        tipsDialog = new MoreImageShareDialog(context, R.style.input_dialog_theme);
        tipsDialog.show();
        downLoadImageAndShare(lists, 1);
    }

    /**
     * Downloads each URL in order on an io thread, blocking on Glide, and emits the cached file; a
     * second thread copies it into tby_share, asks the media scanner to index it, and posts
     * progress. clickType 1 drives tipsDialog, any other value drives loadingDialogDown. Any
     * failed download ends the stream, and for clickType other than 1 the error consumer posts the
     * -1 failure marker.
     */
    @SuppressLint("CheckResult")
    private void downLoadImageAndShare(final List<String> urls, final int clickType) {
        // Resetting here makes arg2 start at 1 for the first saved image.
        count = 0;
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                for (String url : urls) {
                    File saveFile = Glide.with(context)
                            .load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                    e.onNext(saveFile);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File saveFile) throws Exception {
                        // The folder is created on first use; mkdirs also creates any missing
                        // parent folders.
                        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tby_share/");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        String imageName = System.currentTimeMillis() + ".jpg";
                        File newFile = new File(folder, imageName);
                        copy(saveFile, newFile);
                        //更新文件至相册
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
                        count++;
                        Message msg = Message.obtain();
                        if (clickType == 1) {
                            msg.what = MSG_WEIXIN_UP;
                        } else {
                            msg.what = MSG_DOWNLOAD_UP;
                        }
                        // With three URLs, the second saved file posts arg1 = 3 and arg2 = 2.
                        msg.arg1 = urls.size();
                        msg.arg2 = count;
                        handler.sendMessage(msg);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ViewUtils.showToastInfo("保存图片异常");
                        if (clickType != 1) {
                            handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_VIDEO_START, -1, 0));
                        }
                    }
                });
    }

    /**
     * Copies src to dst through a 1024-byte buffer. Failures are caught and shown as a toast
     * rather than thrown, so downLoadImageAndShare still broadcasts and counts the file after a
     * failed copy.
     */
    public void copy(File src, File dst) {
        int BUFFER_SIZE = 1024;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            // read returns -1 at end of stream; the loop also stops if a read returns 0.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ViewUtils.showToastInfo("保存图片异常");
        } finally {
            // Closing in finally releases both streams whether or not the copy succeeded; a
            // failure to close the input skips closing the output.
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
     * 拿到圖片的實際路徑。。。
     */
    public static String getImagePath(String imageURL) {
        String path = null;
        FutureTarget<File> future = Glide.with(BaseApplication.getContext())
                .load(imageURL)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            File cacheFile = future.get();
            path = cacheFile.getAbsolutePath();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static void shareOnePic(Context context, final String filePath, int type) {
        // A null path makes new File throw NullPointerException, which the outer catch turns into
        // the share-failure toast.
        String imagePath = getImagePath(filePath);
        // The copy is a .png named from the millisecond clock, directly under the external storage
        // root.
        String newFolder = Environment.getExternalStorageDirectory().getAbsolutePath()+"/tby_share" + System
                .currentTimeMillis() + ".png";
        try {
            File file = new File(imagePath);
            // When the cached file is missing, the copy is skipped but the request is still sent
            // with the path of the file that was never written.
            if (file.exists()) {
                try (InputStream inStream = new FileInputStream(file);
                     FileOutputStream fs = new FileOutputStream(new File(newFolder))) {
                    // bytesum is a running total of bytes copied, printed after each chunk; the
                    // copy does not use it.
                    byte[] buffer = new byte[1444];
                    int length;
                    int bytesum = 0;
                    while ((length = inStream.read(buffer)) != -1) {
                        bytesum += length;
                        System.out.println(bytesum);
                        fs.write(buffer, 0, length);
                    }
                }
            }
            // A new IWXAPI is built for each share from the wx_appid string resource, and is not
            // registered with the app first.
            api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_appid),false);
            WXImageObject imageObject = new WXImageObject();
            imageObject.imagePath = newFolder;
            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = imageObject;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is "img" followed by the current millisecond time.
            req.transaction = buildTransaction("img");
            req.message = mediaMessage;
            req.scene = type == 3 ? SendMessageToWX.Req.WXSceneTimeline
                    : type == 2 ? SendMessageToWX.Req.WXSceneFavorite : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            ViewUtils.showToastError("分享失败");
        }
    }

    /**
     * Prefixes the millisecond clock with type, so calls made in different milliseconds get
     * different ids; a null type gives the bare digits.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Strips a fixed URL prefix from the video URL to get the key for the saved download offset,
     * then takes the part after the last '/' as the local file name. An existing file resumes from
     * the stored offset.
     */
    private void downloadVideo(Article article, final LoadingDialogDown loadingDialogDown) {
        String downloadUrl = article.getVideoUrl().replace("https://cdn.media.example/", "");
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
        final File file = new File(Constant.APP_ROOT_PATH + "/downlaod_tby/" + fileName);
        long range = 0;
        int progress = 0;
        if (file.exists()) {
            range = SPDownloadUtil.getInstance().get(downloadUrl, 0L);
            // Progress treats the local file length as the total: a stored offset of 50 with a
            // 200-byte file gives 25%, and an empty file gives 0 instead of dividing by zero.
            progress = file.length() == 0 ? 0 : (int) (range * 100 / file.length());
            // A non-empty file whose stored offset equals its length is taken as finished; the
            // method returns with a toast and never shows the dialog.
            if (file.length() > 0 && range == file.length()) {
                ViewUtils.showToastError("该文件已存在" + Constant.APP_ROOT_PATH + "/downlaod_tby/");
                return;
            }
        }
        loadingDialogDown.show();
        loadingDialogDown.setBackground(R.drawable.gray_round2);
        loadingDialogDown.setTextColor(Color.WHITE);
        loadingDialogDown.setText("已下载" + progress + "%");
        // An effectively final copy is needed because the anonymous Runnable captures it.
        long finalRange = range;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callbacks arrive off the main thread, so they only post to the handler;
                // percent values go in arg1, and the handler closes the dialog at 100 or on -1.
                RetrofitHttp.getInstance().downloadFile(finalRange, downloadUrl, fileName, new DownloadCallBack() {
                    @Override
                    public void onProgress(int p) {
                        Message msg = Message.obtain();
                        msg.what = MSG_DOWNLOAD_VIDEO_START;
                        msg.arg1 = p;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onCompleted() {
                        //更新文件至相册
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    }

                    @Override
                    public void onError(String error) {
                        Message msg = Message.obtain();
                        msg.what = MSG_DOWNLOAD_VIDEO_START;
                        msg.arg1 = -1;
                        handler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }

    /**
     * Shares the article video to the timeline or to a chat session, and only when the article
     * type is 2. After any share call, it always registers onResponseListener so that WXShare
     * reports the result through toasts.
     */
    class MyRunnable implements Runnable {

        private boolean toCircle = false;

        private MyRunnable(boolean toCircle) {
            this.toCircle = toCircle;
        }

        @Override
        public void run() {
            if (article.getType() == 2) {
                if (toCircle) {
                    WXShareImageUtils.shareVideo(context, article.getVideoUrl(), article.getShareTitle(), article
                            .getContent());
                } else {
                    WXShareImageUtils.shareVideoToSession(context, article.getVideoUrl(), article.getShareTitle(), article
                            .getContent());
                }
            }
            WXShare.getInstance().setListener(onResponseListener);
        }
    }

    /**
     * Shares the article link, title, description and image to WeChat favorites when the type is
     * 2. The toCircle value is not read by run, and onResponseListener is registered afterwards in
     * every case.
     */
    class MyRunnable2 implements Runnable {

        private boolean toCircle = false;

        private MyRunnable2(boolean toCircle) {
            this.toCircle = toCircle;
        }

        @Override
        public void run() {
            if (article.getType() == 2) {
                WXShare.getInstance().shareFavorite(article.getShareTitle(), article.getShareDesc(), article
                        .getUrl(), article.getShareImg());
            }
            WXShare.getInstance().setListener(onResponseListener);

        }
    }
}
