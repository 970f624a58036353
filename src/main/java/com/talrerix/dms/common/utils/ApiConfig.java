/*
 * Holds the server request addresses as static strings, each made by joining one of two base
 * addresses from string resources with a fixed path. Both bases are read through the application
 * context when the class is first initialized, and every address field is built from them in that
 * same step. The context must therefore be available before any field here is first read. Callers
 * read the fields directly, and nothing rebuilds them afterward.
 */
package com.talrerix.dms.common.utils;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;

/**
 * Only static fields are declared here, with no methods and no instance state, so the class works
 * as a shared lookup table.
 */
public class ApiConfig {
    /**
     * This is the base for every address except getTotalUserSale, taken from the end_point
     * resource. It must stay above every field that reads it, because Java rejects a forward
     * reference by simple name inside a static initializer.
     */
    private static String pathuri = BaseApplication.getContext().getString(R.string.end_point);
    /**
     * This second base comes from the share_url resource, and only getTotalUserSale reads it.
     */
    private static String pathuri1 = BaseApplication.getContext().getString(R.string.share_url);
    /**
     * The joining is plain string concatenation with no separator added or removed, so a base of B
     * gives B/c/api/members/teacher/list.
     */
    public static String DaoShiList = pathuri + "/c/api/members/teacher/list";
    /**
     * This is built from the same base and prefix as DaoShiList; only the final segment differs.
     */
    public static String DaoShiContext = pathuri + "/c/api/members/teacher/info";

    public static String my = pathuri + "/c/api/my/my";
    public static String myInfo = pathuri + "/c/api/my/myInfo";

    /**
     * The address is fixed at class initialization, like every other field, so any request
     * parameters must be added by the caller.
     */
    public static String miaosha = pathuri + "/shop/api/secondKill/getGoodsDetail";

    public static String xieyi = pathuri + "/c/api/basic/agreement";
    /**
     * Unlike its neighbours, this address is built on pathuri1, so it follows the share_url
     * resource rather than end_point.
     */
    public static String getTotalUserSale = pathuri1 + "/api/getTotalUserSale";

    public static String appShare = pathuri + "/platform/api/ptappsecret/appShare";
    public static String type_list = pathuri + "/product/category/list";
    /**
     * This address ends with a slash, so any text a caller appends becomes the final path segment;
     * appending 42 would give B/shop/api/scGoods/goods/42.
     */
    public static String goods = pathuri + "/shop/api/scGoods/goods/";
    /**
     * This sits beside goods above but has no trailing slash, so text appended here would run
     * straight into getGoodsDetail.
     */
    public static String getGoodsDetail = pathuri + "/shop/api/scGoods/getGoodsDetail";


    //收藏
    public static String favorite = pathuri + "/c/api/member/favorites/favorite";
    //取消收藏
    public static String unfavorite = pathuri + "/c/api/member/favorites/unfavorite";
    //商品sku
    public static String getsku = pathuri + "/shop/api/scGoods/goods/sku/";
    //获取所有订单
    public static String getorder = pathuri + "c/api/my/myOrder";
    //订单创建页数据展示
    public static String preCheckOrder = pathuri + "shop/api/scOrder/preCheckOrder";
    //通过id获取订单详情
    public static String getOrderById = pathuri + "c/api/my/getOrderById";
    //计算订单总金额
    public static String getOrderTotalPrice = pathuri + "shop/api/scOrder/getCheckoutInfo";
    //验证支付密码
    public static String validate = pathuri + "/c/api/cmembers/payPwd/validate";
    //获取支付公钥
    public static String getPublicKey = pathuri + "platform/api/ptappsecret/getPublicKey";
    //修改支付密码
    public static String update = pathuri + "/c/api/cmembers/payPwd/update";
    //获取快递物流
    public static String getOrderLogitics = pathuri + "c/api/my/seeLogistics";
    //验证码校验
    public static String validatecode = pathuri + "/c/api/cmembers/smsCode/validate";
    //重置支付密码
    public static String resetPayPwd = pathuri + "c/api/cmembers/resetPayPwd";
    //实名授权认证接口
    public static String realIdCard = pathuri + "/c/api/my/real";
    //再次购买
    public static String buy_again_info = pathuri + "shop/api/scOrder/getCreateOrderInfo";
    //通过goodsid查询商品详情--再次购买
    public static String get_goods_by_ids = pathuri + "shop/api/scGoods/getGoodsByIds";
    //通过skuids查询sku详情--再次购买
    public static String get_skuBean_by_ids = pathuri + "shop/api/scGoods/getGoodsSkuBySkuIds";

    //获取消息列表
    public static String get_system_message = pathuri + "c/api/members/msg/list";

    // 获取快递动态
    public static String get_express_message = pathuri + "c/api/cbullitin/getBullitinTitle";
    //获取收藏列表
    public static String get_collect_goods = pathuri + "c/api/member/favorites/list";
    //取消收藏
    public static String cancel_favorite = pathuri + "c/api/member/favorites/unfavorite";
    //等级弹窗
    public static String SHOW_DIALOG = pathuri + "c/api/member/level/popup";
    //领取省保金
    public static String SAVA_AMOUNT = pathuri + "c/api/cmembers/sumProvincialAmount";
//=====================微信登录登录相关接口====================

    //微信登录
    public static String WECHAT_LOGIN = pathuri + "c/api/weixin/open/login";
    //绑定手机号
    public static String BIND_PHONE = pathuri + "c/api/weixin/open/login/bindPhone";
    //设置登录密码
    public static String SET_PASSWORD = pathuri + "c/api/weixin/open/login/setPassword";
    //绑定微信(已登录状态下)
    public static String BIND_WECHAT = pathuri + "c/api/weixin/open/bindWeixin";
    //解绑微信(已登录状态下)
    public static String UNBIND_WECHAT = pathuri + "c/api/weixin/open/unbindWeixin";


    //登录页切换数据接口
    public static String GET_LOGIN_PICS = pathuri + "c/api/advertis/loginPageAdv";
    //获取店铺列表
    public static String GET_STORE_LIST = pathuri + "c/api/cmembers/store/getList";
    //获取店铺链接地址
    public static String GET_STORE_PATH = pathuri + "c/api/cmembers/store/getForwardUrl";

    //=====================社区相关接口====================

    //根据关键字获取话题相关数据
    public static String GET_TOPICS = pathuri + "c/api/article/topics";
    //发布文章
    public static String PUBLISH_MY_ARTIC = pathuri + "c/api/article/post";

    //获取我的,以及所关注的文章
    public static String GET_MY_ARTICLE = pathuri + "c/api/article/my";
    /**
     * This pairs with GET_MY_ARTICLE under the comment above it; the two differ only in the final
     * segment, my versus followList.
     */
    public static String GET_MY_FOCUS_ARTICLE = pathuri + "c/api/article/followList";

    //删除文章
    public static String DELETE_ONE_ARTICLE = pathuri + "c/api/article/remove";
    //将用户的一文章推荐置顶
    public static String MAKE_ARTICLE_TOP = pathuri + "c/api/article/applyRecommend";
    //会员获取文章的评论
    public static String GET_ARTICLE_COMMENTS = pathuri + "c/api/article/getComments";
    //点赞评论或者取消点赞
    public static String DIANZAN_ARTICLE_COMMENTS = pathuri + "c/api/article/toggleLikeComment";
    //关注或者取消关注作者
    public static String FOCUS_USER = pathuri + "c/api/article/toggleFollow";
    //获取评论的回复列表
    public static String GET_COMMENTS_REPLIES = pathuri + "c/api/article/getCommentReplies";
    //获取举报类型
    public static String GET_REPORT_TYPES = pathuri + "c/api/article/getReportTypes";
    //举报文章/评论
    public static String REPORT_ARTICLE_OR_COMMENT = pathuri + "c/api/article/postReport";
    //删除评论
    public static String DELETE_COMMENT = pathuri + "c/api/article/removeComment";

    //获取分享地址
    public static String GET_FOWARD_PATH = pathuri + "c/api/cmembers/store/getForwardUrl";

    //获取首页版式数据
    public static String GET_INDEX_MODULE = pathuri + "c/api/layout/template/getList";

    //添加商品到购物车
    public static String ADD_GOOD_CART = pathuri + "c/api/shop/cart/addCart";

    //获取购物车列表
    public static String GET_CART_LIST = pathuri + "c/api/shop/cart/getList";

    //批量收藏购物车
    public static String COLLECT_CART_GOODS = pathuri + "c/api/member/favorites/batchFavorite";

    //意见反馈
    public static String FEED_BACK = pathuri + "c/api/feedback/add";

    /**
     * Its trailing comment marks it as a share-image address, and it starts with a slash after the
     * base, as do the two lines below.
     */
    public static String GOODS_SHARE_IMG_API = pathuri + "/shop/api/scGoods/share/img";//生成商品分享图片
    /**
     * This shares the /c/api prefix with the member addresses but sits under live rather than
     * cmembers.
     */
    public static String LIVE_SHARE_IMG_API = pathuri + "/c/api/live/share/img";//生成直播分享图片
    /**
     * Being the last field initialized, it is evaluated after all the others, though none of them
     * depends on it.
     */
    public static String MEMBER_SHARE_IMG_API = pathuri + "/c/api/cmembers/share/img";//广告中心生成分享图片
}
