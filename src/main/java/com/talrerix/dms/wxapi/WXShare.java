/*
 * Builds WeChat web-page messages and sends them through one shared SDK handle. A share call
 * fetches and shrinks the thumbnail over HTTP on the caller's thread, packs it into the message
 * and sends it. The reply arrives later in onResp, which maps the SDK error code to a listener
 * method. Every share uses the same listener field, so a reply reaches whichever listener was set
 * last.
 */
package com.talrerix.dms.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.micky.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shares web pages to WeChat. The share methods download the thumbnail, so callers run them off
 * the UI thread. The result comes back through WXEntryActivity to the listener set last.
 */
public class WXShare {

    /**
     * Thumbnails are scaled to 120 by 120 pixels whatever their aspect ratio.
     */
    private static final int THUMB_SIZE = 120;

    private static WXShare sInstance;

    private IWXAPI mApi;
    private OnResponseListener mListener;

    private WXShare() {
        Context context = BaseApplication.getContext();
        String appId = context.getString(R.string.wx_appid);
        // The app id is registered with the SDK once, when the singleton is built.
        mApi = WXAPIFactory.createWXAPI(context, appId, true);
        mApi.registerApp(appId);
    }

    /**
     * synchronized so that two threads asking first still get one instance and one registration.
     */
    public static synchronized WXShare getInstance() {
        if (sInstance == null) {
            sInstance = new WXShare();
        }
        return sInstance;
    }

    public void setListener(OnResponseListener listener) {
        mListener = listener;
    }

    /**
     * toTimeline selects Moments; otherwise the page goes to a chat.
     */
    public void shareText(String title, String desc, String url, String imgUrl, boolean toTimeline) {
        shareWebPage(title, desc, url, imgUrl, toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
    }

    public void shareFavorite(String title, String desc, String url, String imgUrl) {
        shareWebPage(title, desc, url, imgUrl, SendMessageToWX.Req.WXSceneFavorite);
    }

    private void shareWebPage(String title, String desc, String url, String imgUrl, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // A missing or unloadable image leaves thumbData unset, and the page is still sent.
        Bitmap thumb = loadThumb(imgUrl);
        if (thumb != null) {
            msg.thumbData = Util.bmpToByteArray(thumb, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The clock suffix makes the transaction string unique per millisecond.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        mApi.sendReq(req);
    }

    /**
     * Returns null for an empty URL, for an image that does not decode, or for any exception,
     * which is logged.
     */
    private Bitmap loadThumb(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imgUrl).openConnection();
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return null;
            }
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            // createScaledBitmap can hand back the same bitmap when no scaling is needed;
            // recycling it in that case would recycle the returned thumbnail.
            if (thumb != bitmap) {
                bitmap.recycle();
            }
            return thumb;
        } catch (Exception e) {
            Logger.e(e, e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Called by WXEntryActivity with the response to a share.
     */
    void onResp(BaseResp resp) {
        // With no listener set, the reply is dropped.
        if (mListener == null) {
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                mListener.onSuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                mListener.onCancel();
                break;
            default:
                // Any other code is a failure; the SDK's message is used when present, and the
                // share_fail string otherwise.
                mListener.onFail(TextUtils.isEmpty(resp.errStr)
                        ? BaseApplication.getContext().getString(R.string.share_fail) : resp.errStr);
                break;
        }
    }
}
