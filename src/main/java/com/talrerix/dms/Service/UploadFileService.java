/*
 * Compresses the images at the given paths with Luban, uploads each one to Qiniu storage with the
 * token from the intent, and then posts the collected image URLs to the publish endpoint.
 * onHandleIntent copies the intent extras into fields, then uploadImage starts one asynchronous
 * put per compressed file. Each successful upload deletes the local file if it exists, appends a
 * URL with the image's width and height to the shared urls buffer, and increments count. publish
 * runs only when count equals the number of input paths, and stopSelf is called once the server
 * reports success.
 */
package com.talrerix.dms.Service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.wxapi.Util;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import top.zibin.luban.Luban;

public class UploadFileService extends IntentService {
    private List<String> pathList;
    private String mToken;
    private String content;
    private String ids;
    /**
     * Successful uploads so far. It is compared with pathList.size(), the number of input paths,
     * not with the size of the compressed list.
     */
    private int count = 0;

    public UploadFileService() {
        super("upload_service");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        pathList = intent.getStringArrayListExtra("pathList");
        mToken = intent.getStringExtra("token");
        content = intent.getStringExtra("content");
        ids = intent.getStringExtra("topic_ids");
        try {
            // get() compresses on this worker thread and returns the files to upload;
            // ignoreBy(2048) is the size threshold passed to Luban.
            List<File> fileList = Luban.with(this).ignoreBy(2048).load(pathList).get();
            uploadImage(fileList);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled by the upload callbacks, one entry per success in completion order. Each entry is the
     * url_upload_head string, the key, ?width=W&height=H, and a trailing comma.
     */
    StringBuffer urls = new StringBuffer();

    public void uploadImage(List<File> fileList) {

        for (final File file : fileList) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // Width and height are read from the decoded bitmap here and kept final so the
            // callback can add them to the URL.
            final int picWidth = bitmap.getWidth();
            final int picHeight = bitmap.getHeight();
            byte[] videoData = Util.bmpToByteArray(bitmap, true);
            Configuration config = new Configuration.Builder()
                    .chunkSize(512 * 1024)        // 分块上传时，每块的大小
                    .putThreshhold(1024 * 1024)  // 启用分块上传阀值
                    .connectTimeout(10)           // 链接超时
                    .useHttps(true)               // 是否使用https上传域名
                    .responseTimeout(60)          // 服务器响应超时
                    .zone(FixedZone.zone2)        // 设置区域
                    .build();
            // A new UploadManager is built from this config for each file.
            UploadManager uploadManager = new UploadManager(config);
            // The key is article_pic followed by the current epoch milliseconds. The key returned
            // to complete() is the one written into the URL.
            uploadManager.put(videoData, "article_pic" + new Date().getTime(), mToken,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // A failed upload neither increments count nor appends a URL.
                            if (info.isOK()) {
                                if (file.exists()) {
                                    file.delete();
                                }
                                count++;

                                urls.append(getString(R.string.url_upload_head));
                                urls.append(key);
                                urls.append("?width=");
                                urls.append(picWidth);
                                urls.append("&height=");
                                urls.append(picHeight);
                                urls.append(",");

                                // With three paths, the third success makes count 3 and triggers
                                // publish.
                                if (count == pathList.size()) {
                                    publish("");
                                }
                            }
                        }
                    }, null);
        }
    }

    public void publish(String article_id) {
        Map<String, String> map = new HashMap<>();
        map.put("topics", ids);
        map.put("content", content);
        // Drops the trailing comma, so a buffer of a,b, is sent as a,b.
        map.put("imgUrls", urls.deleteCharAt(urls.length() - 1).toString());
        // The only caller in this class passes an empty string here.
        map.put("articleId", article_id);
        TBY.http().post(ApiConfig.PUBLISH_MY_ARTIC, map, new DataCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.e("SSSSS", data);
                // The service is stopped only on success; the other two callbacks leave it
                // running.
                stopSelf();
            }

            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onNetworkError(String message) {

            }
        });
    }
}
