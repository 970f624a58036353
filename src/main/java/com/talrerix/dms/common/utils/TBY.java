/*
 * A single instance, created eagerly, is reached through http(). get, post and postString each
 * read the cached user and the stored token at call time, so a login or logout changes the headers
 * of the very next request. get sends params as the query, post sends them as form fields, and
 * postString sends the JSON text as application/json. Each builds its request and passes it, with
 * the callback, to OkHttpUtils.
 */
package com.talrerix.dms.common.utils;

import android.text.TextUtils;

import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.User;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

import okhttp3.MediaType;

/**
 * Requests to the app's server through OkHttpUtils, each carrying the phone, token, device and
 * version headers. The callback gets the answer on the main thread.
 */
public class TBY {

    /**
     * Created when the class loads, so http() needs no locking.
     */
    private static final TBY sInstance = new TBY();

    public static TBY http() {
        return sInstance;
    }

    /**
     * GET with params (may be null) as the query.
     */
    public void get(String url, Map<String, String> params, Callback<String> callback) {
        User user = UserCache.getInstance().getUser();
        // The token default is empty, so after a logout the token header is sent empty rather than
        // left out.
        GetBuilder builder = OkHttpUtils.get()
                .url(url)
                .addHeader("phone", phone(user))
                .addHeader("token", SPUtils.getObject("token", ""))
                .addHeader("device", "android")
                .addHeader("version", "3.0");
        // A null map sends no parameters instead of failing. Each entry becomes one query
        // parameter.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addParams(entry.getKey(), entry.getValue());
            }
        }
        builder.build().execute(callback);
    }

    /**
     * POST with params (may be null) as a form.
     */
    public void post(String url, Map<String, String> params, Callback<String> callback) {
        User user = UserCache.getInstance().getUser();
        PostFormBuilder builder = OkHttpUtils.post()
                .url(url)
                .addHeader("phone", phone(user))
                .addHeader("token", SPUtils.getObject("token", ""))
                .addHeader("device", "android")
                .addHeader("version", "3.0");
        // Same as get, but each entry becomes a form field.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addParams(entry.getKey(), entry.getValue());
            }
        }
        builder.build().execute(callback);
    }

    /**
     * POST with a JSON body.
     */
    public void postString(String url, String json, Callback<String> callback) {
        User user = UserCache.getInstance().getUser();
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("phone", phone(user))
                .addHeader("token", SPUtils.getObject("token", ""))
                .addHeader("device", "android")
                .addHeader("version", "3.0")
                .content(json)
                .build()
                .execute(callback);
    }

    /**
     * Returns an empty string for a missing user or phone, so addHeader never receives null.
     */
    private static String phone(User user) {
        return user == null || TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone();
    }
}
