package com.talrerix.dms.domain.netservice;

import com.talrerix.dms.domain.model.Agreement;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.MyRetailBean;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.domain.model.VersionInfo;
import com.talrerix.dms.domain.netservice.common.model.MyDataResult;
import com.talrerix.dms.domain.netservice.common.model.OrderDetailResult;
import com.talrerix.dms.domain.netservice.response.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 用户信息、分销收入和支付密码的接口
 */
public interface UserService {

    /**
     * 我的资料
     */
    @Headers("version: 3.0")
    @GET("c/api/my/getMyData")
    Call<BaseResponse<MyDataResult>> getMyData(@Query("userId") String userId);

    /**
     * 我的信息
     */
    @Headers("version: 3.0")
    @GET("c/api/my/myInfo")
    Call<BaseResponse<User>> getMyInfo(@Query("userId") String userId);

    /**
     * 分销收入
     *
     * @param type     0 已结算, 1 未结算, 3 返现明细
     * @param pageNum  页码
     * @param backMoney 是否返现
     */
    @Headers("version: 3.0")
    @GET("c/api/sale/lookSaleInfo")
    Call<BaseBean<MyRetailBean>> lookSaleInfo(@Query("type") Integer type, @Query("pageNum") Integer pageNum,
                                              @Query("backMoney") boolean backMoney);

    /**
     * RSA 公钥
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("platform/api/ptappsecret/getPublicKey")
    Call<BaseResponse<String>> getPublicKey(@Field("phone") String phone, @Field("type") String type);

    /**
     * 重置支付密码
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/cmembers/resetPayPwd")
    Call<BaseResponse> resetPayPwd(@Field("phone") String phone, @Field("newPwd") String newPwd,
                                   @Field("code") String code, @Field("idCard") String idCard);

    /**
     * 用户销售总额
     */
    @Headers("version: 3.0")
    @GET("api/getTotalUserSale")
    Call<BaseResponse<Double>> getTotalUserSale(@Query("userId") String userId);

    /**
     * 升级
     */
    @Headers("version: 3.0")
    @POST("c/api/my/upgrade")
    Call<BaseResponse<String>> upgrade();

    /**
     * 订单详情
     */
    @Headers("version: 3.0")
    @GET("c/api/my/getOrderById")
    Call<BaseResponse<OrderDetailResult>> getOrderById(@Query("orderId") String orderId, @Query("orderDate") String orderDate);

    /**
     * 取消订单
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/my/cancelOrder")
    Call<BaseResponse<String>> cancelOrder(@Field("orderId") String orderId, @Field("orderDate") String orderDate);

    /**
     * 删除订单
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/my/deleteOrder")
    Call<BaseResponse<String>> deleteOrder(@Field("orderId") String orderId, @Field("orderDate") String orderDate);

    /**
     * 确认收货
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/my/orderfinish")
    Call<BaseBean<String>> orderfinish(@Field("orderId") String orderId, @Field("orderDate") String orderDate);

    /**
     * 手机号密码登录
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/login/login")
    Call<BaseResponse<User>> login(@Field("phone") String phone, @Field("password") String password,
                                   @Field("msgClientId") String msgClientId);

    /**
     * 用保存的 loginToken 自动登录
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/login/autoLogin")
    Call<BaseResponse<User>> autoLogin(@Field("loginToken") String loginToken);

    /**
     * 发送短信验证码
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/login/sendSmsCode")
    Call<BaseResponse<String>> sendSmsCode(@Field("phone") String phone);

    /**
     * 重置登录密码
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/cmembers/resetPwd")
    Call<BaseResponse<String>> resetPwd(@Field("phone") String phone, @Field("newPwd") String newPwd,
                                        @Field("code") String code);

    /**
     * 注册
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/cmembers/register")
    Call<BaseResponse<String>> register(@Field("phone") String phone, @Field("pwd") String pwd,
                                        @Field("code") String code, @Field("inviteCode") String inviteCode);

    /**
     * 邀请码对应的用户昵称
     */
    @Headers("version: 3.0")
    @GET("c/api/cmembers/getUserByInviteCode")
    Call<BaseResponse<String>> getUserByInviteCode(@Query("inviteCode") String inviteCode);

    /**
     * 七牛上传 token
     */
    @Headers("version: 3.0")
    @GET("c/api/qiniu/getToken")
    Call<BaseResponse<String>> getQiniuToken();

    /**
     * 协议内容
     */
    @Headers("version: 3.0")
    @GET("c/api/basic/agreement")
    Call<BaseResponse<Agreement>> getAgreement(@Query("type") String type);

    /**
     * 最新版本
     */
    @Headers("version: 3.0")
    @GET("c/api/basic/checkVersion")
    Call<BaseResponse<VersionInfo>> checkVersion();
}
