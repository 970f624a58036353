package com.talrerix.dms.common.utils;

import android.app.Activity;
import android.widget.Toast;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Static helpers that each build a new ShareAction bound to the given activity, so no share state
 * is kept between calls.
 */
public class UmShareUtils {
//    分享结果回调
    public static UMShareListener umShareListener = new UMShareListener(){
        //分享开始的回调
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Toasts use the application context rather than an activity, so this one static
            // listener holds no reference to any activity it is reused across.
            Toast.makeText(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.share_start), Toast.LENGTH_SHORT).show();
        }

//        分享成功的回调
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
        }

        //        分享失败的回调
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
        }

//        取消分享的回调
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancel also ends in a toast, so each of the four outcomes gives the user exactly
            // one message.
            Toast.makeText(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.cancel_success), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 分享文字到QQ
     * @param activity
     * @param content 需要分享的文字
     */
    public static void shareTextQQ(Activity activity,String content){
        // Platform, text and callback are set before share(), which starts the share; the outcome
        // comes back only through umShareListener.
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QQ)//传入平台
                .withText(content)//分享内容
                .setCallback(umShareListener)//回调监听器
                .share();//执行分享
    }

    /**
     * 分享文字到QQ空间
     * @param activity
     * @param text 需要分享的文字
     */
    public static void shareTextQZone(Activity activity,String text){
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QZONE)//传入平台
                .withText(text)//分享内容
                .setCallback(umShareListener)//回调监听器
                .share();
    }

    /**
     * 分享文字到微信好友
     * @param activity
     * @param text 需要分享的文字
     */
    public static void shareTextWeiXin(Activity activity,String text){
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                .withText(text)//分享内容
                .setCallback(umShareListener)//回调监听器
                .share();
    }

    /**
     * 分享文字到微信朋友圈
     * @param activity
     * @param text 需要分享的文字
     */
    public static void shareTextWeiXinCirCle(Activity activity,String text){
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                .withText(text)//分享内容
                .setCallback(umShareListener)//回调监听器
                .share();
    }

    /**
     * 分享文字到新浪
     * @param activity
     * @param text 需要分享的文字
     */
    public static void shareTextSina(Activity activity,String text){
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.SINA)//传入平台
                .withText(text)//分享内容
                .setCallback(umShareListener)//回调监听器
                .share();
    }

    /**
     * 分享单张图片+文字到新浪
     * @param activity
     * @param text 需要分享的文字
     * @param imagePath 图片路径
     */
    public static void shareImgSina(Activity activity,String text,String imagePath){
        // Text and a single image are sent together in one share, and the image is loaded from
        // imagePath with the activity as context.
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.SINA)//传入平台
                .withText(text)//分享内容
                .withMedia(new UMImage(activity,imagePath))
                .setCallback(umShareListener)//回调监听器
                .share();
    }

    /**
     * 分享链接到新浪
     * @param activity
     * @param title 链接标题
     * @param summary 链接摘要
     * @param imagePath 链接图片
     * @param url 链接
     */
    public static void shareUrlSina(Activity activity,String title,String summary,String imagePath,String url){
        // For link shares, the title, thumbnail and description travel inside the UMWeb object
        // rather than through withText.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(activity,imagePath));
        web.setDescription(summary);
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.SINA)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * 分享图文到QQ
     * @param activity
     * @param title 标题
     * @param summary 内容
     * @param imagePath 图片
     * @param url 链接
     * @param text 分享描述
     */
    public static void shareurlQQ(Activity activity,String title,String summary,String imagePath,String url,String text){
        // The UMWeb is filled in the same way as in shareUrlSina, except that its description is
        // taken from text.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(activity,imagePath));
        web.setDescription(text);
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QQ)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * 分享图片+文字到新浪
     * @param activity
     * @param text 需要分享的文字
     * @param imagePath 图片路径
     */
    public static void shareMoreImg(Activity activity,String text,String imagePath,String summary){
        // withMedias is passed only one image here, so this share carries the text plus that one
        // picture.
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.SINA)//传入平台
                .withText(text)//分享内容
                .withMedias(new UMImage(activity,imagePath))
                .setCallback(umShareListener)//回调监听器
                .share();
    }
}
