package com.talrerix.dms.common.utils;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.common.DownloadCallBack;
import com.talrerix.dms.domain.netservice.ApiService;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * File downloads that resume where they stopped. The URL is taken relative to the download base
 * URL setting (an absolute URL is used as it is).
 */
public class RetrofitHttp {

    private static volatile RetrofitHttp sInstance;
    private final ApiService apiService;

    private RetrofitHttp() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        apiService = new Retrofit.Builder()
                .client(client)
                .baseUrl(BaseApplication.getContext().getString(R.string.download_base_url))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static RetrofitHttp getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitHttp.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitHttp();
                }
            }
        }
        return sInstance;
    }

    /**
     * Downloads url into Constant.APP_ROOT_PATH/downlaod_tby/fileName, asking the server for the
     * bytes from range on and writing them from that offset. Runs on the calling thread, so call
     * it off the main thread. The offset reached is saved in SPDownloadUtil under url after every
     * chunk. onError gets the file path.
     */
    public void downloadFile(final long range, final String url, String fileName, final DownloadCallBack callBack) {
        File dir = new File(Constant.APP_ROOT_PATH + "/downlaod_tby/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try {
            // blockingLast, not blockingFirst: taking the first item disposes the call, which closes
            // the body's stream before it is read.
            ResponseBody body = apiService.executeDownload("bytes=" + range + "-", url).blockingLast();
            long total = range + body.contentLength();
            long current = range;
            int lastProgress = -1;
            InputStream in = body.byteStream();
            RandomAccessFile out = null;
            try {
                out = new RandomAccessFile(file, "rw");
                // The file gets its full length at once, so a saved offset below the file length
                // marks an unfinished download and one equal to it a finished file.
                if (out.length() < total) {
                    out.setLength(total);
                }
                out.seek(range);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    SPDownloadUtil.getInstance().save(url, current);
                    int progress = total > 0 ? (int) (current * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callBack.onProgress(progress);
                    }
                }
            } finally {
                if (out != null) {
                    out.close();
                }
                in.close();
            }
            callBack.onCompleted();
        } catch (Exception e) {
            Logger.e("RetrofitHttp", "download of " + url + " failed: " + e);
            callBack.onError(file.getAbsolutePath());
        }
    }
}
