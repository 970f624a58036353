package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the Qiniu SDK's UploadManager: instead of the Qiniu cloud it POSTs the bytes as the
 * raw body to the server at the app's R.string.url_upload_head + key, with the upload token in the
 * "token" header.
 * The server keeps the file and serves it back under the same URL. The upload runs on a
 * background thread; complete() is called on the main thread.
 */
public final class UploadManager {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .build();
    }

    public void put(final byte[] data, final String key, final String token,
                    final UpCompletionHandler completionHandler, UploadOptions options) {
        if (data == null) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidArgument, "no input data"), null);
            return;
        }
        upload(null, data, key, token, completionHandler);
    }

    /**
     * The options argument is ignored here, as it is in the byte-array put, whereas the SDK reads
     * extra parameters, progress and cancel signals from it.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, UploadOptions options) {
        if (filePath == null) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidArgument, "no input data"), null);
            return;
        }
        // The whole file is read into memory and sent as one request, whatever its size, with no
        // chunked or resumable upload above putThreshold as in the SDK.
        upload(new File(filePath), null, key, token, completionHandler);
    }

    private void upload(final File file, final byte[] data, final String key, final String token,
                        final UpCompletionHandler completionHandler) {
        if (token == null || token.isEmpty()) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidToken, "no token"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] body;
                try {
                    body = file != null ? readFile(file) : data;
                } catch (IOException e) {
                    complete(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidFile, e.toString()), null);
                    return;
                }
                // A null key becomes an empty path segment here, whereas the SDK leaves the object
                // name to the server when no key is given.
                HttpUrl url = HttpUrl.get(BaseApplication.getContext().getString(R.string.url_upload_head)).newBuilder().addPathSegment(key == null ? "" : key).build();
                Request request = new Request.Builder()
                        .url(url)
                        .header("token", token)
                        .post(RequestBody.create(OCTET_STREAM, body))
                        .build();
                try (Response response = client.newCall(request).execute()) {
                    String text = response.body() != null ? response.body().string() : "";
                    if (!response.isSuccessful()) {
                        complete(completionHandler, key, new ResponseInfo(response.code(), text), null);
                        return;
                    }
                    complete(completionHandler, key, new ResponseInfo(response.code(), null), answer(text, key));
                } catch (IOException e) {
                    complete(completionHandler, key, new ResponseInfo(ResponseInfo.NetworkError, e.toString()), null);
                }
            }
        }, "upload-" + key).start();
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += read;
            }
            return bytes;
        }
    }

    /**
     * The server's JSON answer, or {"key": key} when it answered something else.
     */
    private static JSONObject answer(String text, String key) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            JSONObject json = new JSONObject();
            try {
                json.put("key", key);
            } catch (JSONException ignored) {
                // put only fails for non-finite numbers
            }
            return json;
        }
    }

    private void complete(final UpCompletionHandler handler, final String key, final ResponseInfo info,
                          final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }
}
