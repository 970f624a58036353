package com.talrerix.dms.domain.netservice;

import com.talrerix.dms.domain.model.AliBean;
import com.talrerix.dms.domain.model.Bank;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.Coupon;
import com.talrerix.dms.domain.model.Money;
import com.talrerix.dms.domain.model.ShareListBean;
import com.talrerix.dms.domain.model.WithBean;
import com.talrerix.dms.domain.model.WithdrawHistory;
import com.talrerix.dms.domain.netservice.response.BaseResponse;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 钱包、提现、优惠券、推送绑定和分享的接口
 */
public interface WalletService {

    /**
     * 申请提现
     *
     * @param payPwd 支付密码
     * @param method 提现方式, 2 为支付宝
     * @param money  金额
     * @param bankId 银行卡id
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/wallet/applywithdraw")
    Call<BaseBean<String>> applywithdraw(@Field("payPwd") String payPwd, @Field("method") int method,
                                         @Field("money") String money, @Field("bankId") String bankId);

    /**
     * 银行卡列表
     */
    @Headers("version: 3.0")
    @GET("c/api/wallet/getBankList")
    Call<BaseResponse<List<Bank>>> getBankList(@Query("userId") String userId);

    /**
     * 添加银行卡, body 为银行卡 JSON
     */
    @Headers("version: 3.0")
    @POST("c/api/wallet/addBank")
    Call<BaseBean<Object>> addBank(@Body RequestBody body);

    /**
     * 绑定支付宝
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/wallet/bindAlipay")
    Call<BaseBean<AliBean>> bindAlipay(@Field("alipayUserId") String alipayUserId, @Field("authCode") String authCode);

    /**
     * 支付宝授权信息
     */
    @Headers("version: 3.0")
    @GET("c/api/wallet/getInfoStr")
    Call<BaseBean<String>> getInfoStr(@Query("type") String type);

    /**
     * 我的优惠券
     */
    @Headers("version: 3.0")
    @GET("c/api/coupon/getCouponList")
    Call<BaseResponse<Coupon>> getCouponList(@Query("state") int state, @Query("pageNum") int pageNum);

    /**
     * 提现前检查
     */
    @Headers("version: 3.0")
    @GET("c/api/wallet/preCheck")
    Call<BaseBean<WithBean>> preCheck(@Query("type") String type);

    /**
     * 绑定推送客户端
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/push/bindMessageClient")
    Call<BaseBean> bindMessageClient(@Field("userPid") String userPid, @Field("clientId") String clientId,
                                     @Field("type") String type, @Field("channelId") String channelId);

    /**
     * 分享完成
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/share/shareComplete")
    Call<BaseResponse<BaseBean>> shareComplete(@Field("type") String type);

    /**
     * 公共分享列表
     */
    @Headers("version: 3.0")
    @GET("c/api/share/getPublicShare")
    Call<BaseResponse<List<ShareListBean.DataBean>>> getPublicShare(@Query("type") String type, @Query("pageNum") int pageNum);

    /**
     * 我的余额
     */
    @Headers("version: 3.0")
    @GET("c/api/wallet/getMyMoney")
    Call<BaseResponse<Money>> getMyMoney(@Query("userId") String userId);

    /**
     * 提现记录
     */
    @Headers("version: 3.0")
    @GET("c/api/wallet/withdrawRecord")
    Call<BaseResponse<List<WithdrawHistory>>> withdrawRecord(@Query("ids") String ids, @Query("pageNum") int pageNum);

    /**
     * 收支明细
     */
    @Headers("version: 3.0")
    @GET("c/api/wallet/detail")
    Call<BaseResponse<List<WithdrawHistory>>> detail(@Query("ids") String ids, @Query("pageNum") int pageNum);

    /**
     * 分享访问量加一
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/share/addVisitCount")
    Call<BaseBean<String>> addVisitCount(@Field("id") String id);
}
