/*
 * Declares four Retrofit GET calls for the home screen: live rooms, share data, home page data for
 * a user and version, and basic data for a city version, each wrapped in BaseResponse.
 */
package com.talrerix.dms.domain.netservice;

import com.talrerix.dms.domain.model.LiveRoom;
import com.talrerix.dms.domain.model.ShareInfo;
import com.talrerix.dms.domain.netservice.common.model.BasicDataResult;
import com.talrerix.dms.domain.netservice.common.model.HomeResult;
import com.talrerix.dms.domain.netservice.response.BaseResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * All methods return Call rather than Observable, so callers run them with execute or enqueue; the
 * version query parameters are separate from the version: 3.0 header each method also sends.
 */
public interface HomeService {
    /**
     * 拿到直播间数据
     */
    @Headers("version: 3.0")
    @GET("c/api/live/rooms")
    Call<BaseResponse<List<LiveRoom>>> getLiveRooms();

    /**
     * 获取分享数据
     */
    @Headers("version: 3.0")
    @GET("platform/api/ptappsecret/appShare")
    Call<BaseResponse<ShareInfo>> getShareInfo();

    /**
     * 获取首页数据
     *
     * @param user_id 用户id
     * @param status  版本
     */
    @Headers("version: 3.0")
    @GET("c/api/brandStory/sy")
    Call<BaseResponse<HomeResult>> getHomeData(@Query("userId") String user_id, @Query("version") String status);

    /**
     * 获取基础数据
     *
     * @param cityVersion 城市版本
     */
    @GET("c/api/basic/getBasic")
    @Headers("version: 3.0")
    Call<BaseResponse<BasicDataResult>> getBasicData(@Query("version") int cityVersion);
}
