package com.talrerix.dms.domain.netservice;

import com.talrerix.dms.domain.model.Article;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.ChooseCoupon;
import com.talrerix.dms.domain.model.HotSearchBean;
import com.talrerix.dms.domain.model.LanuchBean;
import com.talrerix.dms.domain.model.OnLineCart;
import com.talrerix.dms.domain.model.PriceBean;
import com.talrerix.dms.domain.model.SearchGoodsBean;
import com.talrerix.dms.domain.model.SecondKillActivitiesBean;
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
 * 商城、购物车、秒杀、搜索和发现文章的接口
 */
public interface ShopService {

    /**
     * 启动页图片
     */
    @Headers("version: 3.0")
    @GET("c/api/advertis/startPageImages")
    Call<BaseBean<LanuchBean>> startPageImages();

    /**
     * 购物车列表
     */
    @Headers("version: 3.0")
    @GET("c/api/shop/cart/getList")
    Call<BaseResponse<List<OnLineCart>>> getCartList();

    /**
     * 删除购物车商品, body 为 cartId 的 JSON 数组
     */
    @Headers("version: 3.0")
    @POST("c/api/shop/cart/deleteCartGood")
    Call<BaseBean> deleteCartGood(@Body RequestBody body);

    /**
     * 清空购物车
     */
    @Headers("version: 3.0")
    @POST("c/api/shop/cart/clearShopCart")
    Call<BaseBean> clearShopCart();

    /**
     * 同步购物车, body 为 {goodsList:[{productId,buyNum,skuId}]}
     */
    @Headers("version: 3.0")
    @POST("c/api/shop/cart/syncCart")
    Call<BaseBean> syncCart(@Body RequestBody body);

    /**
     * 下单前校验, body 为 {goodslist:[{goodsId,num,skuId,secondKillGoodsId}],userId}
     */
    @Headers("version: 3.0")
    @POST("shop/api/scOrder/preCheckOrder")
    Call<BaseResponse<String>> preCheckOrder(@Body RequestBody body);

    /**
     * 订单价格, body 同 preCheckOrder
     */
    @Headers("version: 3.0")
    @POST("shop/api/scOrder/getCheckoutInfo")
    Call<BaseBean<PriceBean>> getOrderTotalPrice(@Body RequestBody body);

    /**
     * 订单可用的优惠券
     */
    @Headers("version: 3.0")
    @POST("c/api/order/getCouponList")
    Call<ChooseCoupon> getCouponList(@Body RequestBody body);

    /**
     * 文章列表
     */
    @Headers("version: 3.0")
    @GET("c/api/article/newslist")
    Call<BaseBean<List<Article>>> newslist(@Query("type") String type, @Query("topicId") String topicId,
                                           @Query("word") String word, @Query("pageNum") String pageNum,
                                           @Query("pageSize") String pageSize, @Query("sortBy") String sortBy,
                                           @Query("sortType") String sortType, @Query("uid") String uid);

    /**
     * 文章详情
     */
    @Headers("version: 3.0")
    @GET("c/api/article/listarticle")
    Call<BaseBean<Article>> listarticle(@Query("id") String id);

    /**
     * 收藏的文章
     */
    @Headers("version: 3.0")
    @GET("c/api/article/favoriteslist")
    Call<BaseBean<List<Article>>> favoriteslist(@Query("type") String type, @Query("pageNum") String pageNum,
                                                @Query("pageSize") String pageSize);

    /**
     * 收藏/取消收藏文章
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/article/collect")
    Call<BaseBean> collect(@Field("favoriteId") String favoriteId);

    /**
     * 点赞/取消点赞文章
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/article/dianZan")
    Call<BaseBean> dianZan(@Field("articleId") String articleId);

    /**
     * 评论文章或回复评论
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/article/comment")
    Call<BaseBean> comment(@Field("articleId") String articleId, @Field("commentId") String commentId,
                           @Field("content") String content, @Field("imgUrl") String imgUrl);

    /**
     * 热门搜索
     */
    @Headers("version: 3.0")
    @GET("c/api/search/getHotSearchCfgList")
    Call<BaseBean<List<HotSearchBean>>> getHotSearchCfgList(@Query("type") String type);

    /**
     * 搜索联想词
     */
    @Headers("version: 3.0")
    @GET("c/api/search/getSearchTermAssociation")
    Call<BaseBean> getSearchTermAssociation(@Query("keyword") String keyword);

    /**
     * 搜索商品
     */
    @Headers("version: 3.0")
    @GET("c/api/search/searchGoods")
    Call<BaseBean<SearchGoodsBean>> searchGoods(@Query("keyword") String keyword, @Query("isHotKey") String isHotKey,
                                                @Query("type") String type);

    /**
     * 秒杀商品详情
     */
    @Headers("version: 3.0")
    @GET("shop/api/secondKill/getGoodsDetail")
    Call<BaseBean<SecondKillActivitiesBean.SeckillGoodsBean>> secondKillgetGoodsDetail(@Query("id") String id);

    /**
     * 秒杀开始提醒
     */
    @Headers("version: 3.0")
    @FormUrlEncoded
    @POST("c/api/secondKill/notifyMe")
    Call<BaseBean> notifyMe(@Field("id") String id);
}
