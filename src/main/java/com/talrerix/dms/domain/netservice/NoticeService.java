/*
 * Declares Retrofit calls that fetch a page of bulletin titles and one bulletin's content by id.
 */
package com.talrerix.dms.domain.netservice;

import com.talrerix.dms.domain.model.Notice;
import com.talrerix.dms.domain.netservice.common.model.PageResult;
import com.talrerix.dms.domain.netservice.response.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NoticeService {

    /**
     * The page number goes as a form field, passed as a string.
     */
    @Headers("version: 3.0")
    @POST("c/api/cbullitin/getBullitinTitle")
    @FormUrlEncoded
    Call<BaseResponse<PageResult<Notice>>> getNoticeList(@Field("pageNum") String pageNum);

    /**
     * The id travels in the URL query string, so no form body is declared.
     */
    @Headers("version: 3.0")
    @POST("c/api/cbullitin/getBullitinContent")
    Call<BaseResponse<Notice>> getNotice(@Query("id") String id);
}
