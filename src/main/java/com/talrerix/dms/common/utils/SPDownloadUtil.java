/*
 * A lazily created single instance wraps the private "download_range" preferences file.
 * RetrofitHttp.downloadFile calls save with the URL and the new offset after every chunk it
 * writes, and get reads that offset back, or the caller's default when the URL has none.
 */
package com.talrerix.dms.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrerix.dms.BaseApplication;

/**
 * Byte offsets of partly downloaded files, keyed by download URL, so a download can resume.
 */
public class SPDownloadUtil {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile SPDownloadUtil sInstance;
    private final SharedPreferences mSharedPreferences;

    private SPDownloadUtil() {
        mSharedPreferences = BaseApplication.getContext().getSharedPreferences("download_range", Context.MODE_PRIVATE);
    }

    public static SPDownloadUtil getInstance() {
        if (sInstance == null) {
            synchronized (SPDownloadUtil.class) {
                if (sInstance == null) {
                    sInstance = new SPDownloadUtil();
                }
            }
        }
        return sInstance;
    }

    public long get(String url, long defaultValue) {
        return mSharedPreferences.getLong(url, defaultValue);
    }

    public void save(String url, long range) {
        // apply does not wait for the disk write, so the per-chunk call from the download loop
        // does not block on storage.
        mSharedPreferences.edit().putLong(url, range).apply();
    }
}
