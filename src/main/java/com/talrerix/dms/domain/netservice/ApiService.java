/*
 * Declares a single Retrofit call that streams a file body from an absolute URL, passing the
 * caller's Range header so partial downloads can resume.
 */
package com.talrerix.dms.domain.netservice;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * retrofit接口
 *
 */

public interface ApiService {

    String BASE_URL = "https://cdn.mall.example";

    @Headers("version: 3.0")
    @Streaming
    @GET
    Observable<ResponseBody> executeDownload(@Header("Range") String range,
                                             @Url String url);

}
