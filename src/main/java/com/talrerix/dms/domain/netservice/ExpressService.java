/*
 * Declares Retrofit form POST calls for parcel tracking: one asks which carriers match a tracking
 * number, and two query the route for a carrier code and number, differing only in return type.
 */
package com.talrerix.dms.domain.netservice;

import com.talrerix.dms.domain.model.ExpressInfo;
import com.talrerix.dms.domain.model.ExpressType;
import com.talrerix.dms.domain.model.LogisticsInfo;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Every method sends form-encoded fields and a version: 3.0 header; getExpress2 uses the raw
 * LogisticsInfo type in an Observable, while getExpress keeps the ExpressInfo type argument in a
 * Call.
 */
public interface ExpressService {

    /**
     * 获取快递类型
     *
     * @param num 快递单号
     */
    @FormUrlEncoded
    @Headers("version: 3.0")
    @POST("autonumber/auto")
    Call<ArrayList<ExpressType>> getExpressAuto(@Field("num") String num);


    /**
     * 获取物流信息
     *
     * @param type   快递公司的英文简写
     * @param postid 物流单号
     */
    @FormUrlEncoded
    @Headers("version: 3.0")
    @POST("query")
    Call<LogisticsInfo<ExpressInfo>> getExpress(@Field("type") String type, @Field("postid") String postid);

    /**
     * 获取物流信息
     *
     * @param type   快递公司的英文简写
     * @param postid 物流单号
     */
    @FormUrlEncoded
    @Headers("version: 3.0")
    @POST("query")
    Observable<LogisticsInfo> getExpress2(@Field("type") String type, @Field("postid") String postid);
}
