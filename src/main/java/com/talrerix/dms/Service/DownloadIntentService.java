/*
 * Downloads a file named by intent extras into a folder under Constant.APP_ROOT_PATH, resuming
 * from a byte offset that SPDownloadUtil saves per url. initNotify first checks the local file: if
 * the saved offset equals its length, it only shows a toast and returns. Otherwise it posts a
 * RemoteViews notification showing the starting percent and hands the offset to
 * RetrofitHttp.downloadFile. The DownloadCallBack then updates the same RemoteViews and reposts
 * under download_id on progress, and cancels that notification on completion or error. Each toast
 * is shown from a new thread that prepares its own Looper.
 */
package com.talrerix.dms.Service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.talrerix.dms.R;
import com.talrerix.dms.common.DownloadCallBack;
import com.talrerix.dms.common.utils.Constant;
import com.talrerix.dms.common.utils.Logger;
import com.talrerix.dms.common.utils.RetrofitHttp;
import com.talrerix.dms.common.utils.SPDownloadUtil;
import com.talrerix.dms.common.utils.ViewUtils;

import java.io.File;

public class DownloadIntentService extends IntentService {

    private static final String TAG = "DownloadIntentService";
    /**
     * Built once per download. The progress callback changes its RemoteViews and reposts this same
     * object rather than building a new one.
     */
    private Notification mNotification;
    private NotificationManager mNotifyManager;
    /**
     * Set from the download_file extra. It names the local file and is also passed to
     * downloadFile.
     */
    private String mDownloadFileName;


    public DownloadIntentService() {
        super("InitializeService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // All four values come from the extras bundle. download_id is the id used both to post the
        // notification and to cancel it later.
        final String url = intent.getExtras().getString("download_url");
        final String title = intent.getExtras().getString("download_title");
        final int downloadId = intent.getExtras().getInt("download_id");
        mDownloadFileName=intent.getExtras().getString("download_file");
        initNotify(url, title, mDownloadFileName, downloadId);
    }

    private void initNotify(String url, String title, String path, final int downloadId) {
        Log.d(TAG, "download_url --" + url);
        Log.d(TAG, "download_file --" + mDownloadFileName);
        int progress=0;
        long range=0;
        // path is the download_file extra, resolved inside a fixed subfolder of the app root path.
        File file = new File(Constant.APP_ROOT_PATH + "/downlaod_tby/" + path);
        if (file.exists()) {
            // range is the byte offset saved for this url, 0 if none. Progress is range as a
            // percent of the local file length: 300 of 1200 bytes gives 25. An empty file gives 0.
            range = SPDownloadUtil.getInstance().get(url, (long) 0);
            progress = file.length() == 0 ? 0 : (int) (range * 100 /file.length());
            // Saved offset equal to the length of a non-empty file means the file is already complete.
            if(file.length() > 0 && range==file.length()){
                // A thread with its own prepared Looper lets the toast be shown away from the
                // IntentService worker. Looper.loop keeps this thread running after the toast.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        Looper.prepare();
                        try{
                        ViewUtils.showToastError("该文件已存在" +Constant.APP_ROOT_PATH + "/downlaod_tby/");
                        }catch (Exception e){
                            Logger.e("error",e.toString());
                        }
                        Looper.loop();
                    }
                }.start();
                // For a file already complete, no notification is posted and no request is made.
                return;
            }

        }

        Log.d(TAG, "range = " + range);
        // The initial bar and text show the resume percent, so a resumed download does not start
        // drawing from zero.
        final RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notify_download);
        remoteViews.setProgressBar(R.id.pb_progress, 100, progress, false);
        remoteViews.setTextViewText(R.id.tv_progress, "已下载" + progress + "%");
        remoteViews.setTextViewText(R.id.tv_title, title);
        mNotification = new NotificationCompat.Builder(this).setContent(remoteViews)
                .setTicker("正在下载")
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotifyManager.notify(downloadId, mNotification);
        // range is the saved offset, or 0 when the file is absent or nothing was saved, so the
        // request continues from it.
        RetrofitHttp.getInstance().downloadFile(range, url, mDownloadFileName, new DownloadCallBack() {

            @Override
            public void onProgress(int progress) {
                // The reported percent replaces the initial one. Because remoteViews belongs to
                // mNotification, notify with the same id redraws the existing notification.
                remoteViews.setProgressBar(R.id.pb_progress, 100, progress, false);
                remoteViews.setTextViewText(R.id.tv_progress, "已下载" + progress + "%");
                mNotifyManager.notify(downloadId, mNotification);
            }

            @Override
            public void onCompleted() {
                Log.d(TAG, "下载完成");
                // Same toast-thread pattern as for the existing file, here reporting the download
                // folder.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Looper.prepare();
                        try {
                            ViewUtils.showToastSuccess("下载完成,文件位置" + Constant.APP_ROOT_PATH + "/downlaod_tby/");
                        } catch (Exception e) {
                            Logger.e("error", e.toString());
                        }
                        Looper.loop();

                    }
                }.start();
                // The notification is cancelled at once; the toast thread runs independently of
                // this call.
                mNotifyManager.cancel(downloadId);
            }

            @Override
            public void onError(String error) {
                // On error the notification is cancelled before the message is logged and a toast
                // is shown.
                mNotifyManager.cancel(downloadId);
                Log.d(TAG, "下载发生错误--" + error);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Looper.prepare();
                        try {
                            ViewUtils.showToastError("下载发生错误");
                        } catch (Exception e) {
                            Logger.e("error", e.toString());
                        }
                        Looper.loop();
                    }
                }.start();
            }
        });

    }

    // 安装apk
    private void installApp(File file) {
        // Opens the file through a file Uri with the package-archive MIME type. NEW_TASK is needed
        // because the activity is started from a service context.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }


}
