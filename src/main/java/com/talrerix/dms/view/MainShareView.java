/*
 * Shows a bottom popup of share targets and sends an invite link or a shop link to the one tapped.
 * Every target reads title, content, url and image from one of two preference stores, chosen by
 * type, and falls back to text built from the cached user's invite code. When type is not 0, a
 * logged-in user whose level is "0" gets a VIP prompt instead of a share. WX shares run on a
 * worker thread and report back through the handler and onResponseListener. QQ shares report to
 * the share-complete presenter, which also hears of WX successes.
 */
package com.talrerix.dms.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.activity.MainActivity;
import com.talrerix.dms.common.utils.APKUtils;
import com.talrerix.dms.common.utils.ShareToQQ;
import com.talrerix.dms.common.utils.ShareUtils;
import com.talrerix.dms.common.utils.SharedPreferencesHelper;
import com.talrerix.dms.common.utils.UmShareUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.presenter.ShareCompletePresenter;
import com.talrerix.dms.presenter.impl.ShareCompletePresenterImpl;
import com.talrerix.dms.wxapi.OnResponseListener;
import com.talrerix.dms.wxapi.WXShare;

public class MainShareView extends PopupWindow implements ShareCompletePresenter.shareCompleteView{
    private MainActivity context;
    ShareCompletePresenter shareCompletePresenter;
    /**
     * Selects the preference store: 0 reads "registerUrl", and any other value reads "h5ShopUrl"
     * and applies the member-level check. It is read by the click handlers and by MyRunnable on
     * its worker thread.
     */
    int type=0;
    SharedPreferencesHelper spHelperRegister;
    SharedPreferencesHelper spHelperShop;
    /**
     * Captured once, when the popup is built. The fallback strings below use its invite code,
     * while the level checks re-read the cache on each click.
     */
    User user = UserCache.getInstance().getUser();


    //此三项用于 不能获取服务器分享文案时的正常显示
    String shareContent = BaseApplication.getContext().getString(R.string.share_content_new, user.getInvitecode())+
            BaseApplication.getContext().getString(R.string.share_content_new2);
    String shareTitle = BaseApplication.getContext().getString(R.string.share_title);
    /**
     * Fallback link: the share_url resource, then "/wap/register?inviteCode=", then the invite
     * code. It is used whenever a store has no "url" entry.
     */
    String shareUrl =BaseApplication.getContext().getString(R.string.share_url)+ "/wap/register?inviteCode="+ user.getInvitecode();
    /**
     * Set as the WX share listener after each WX share. On success it tells the presenter the
     * share completed before showing the toast.
     */
    OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onSuccess() {
            shareCompletePresenter.shareComplete();
            Toast.makeText(context,context.getString(R.string.share_success),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context,context.getString(R.string.cancel_success),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFail(String message) {
            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
        }
    };



    /**
     * Built while the popup is constructed, so it runs on the constructing thread's looper.
     * MyRunnable posts what 1023 here so that the VIP toast is shown on that thread and not on the
     * worker.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1023) {
                ViewUtils.showToastError("您还不是会员，请先升级VIP会员哟");
            }
            return false;
        }
    });
    LinearLayout Lin_wx;//微信好友
    LinearLayout Lin_pyq;//微信朋友圈
    LinearLayout Lin_qq;//qq好友
    LinearLayout Lin_qqkj;//qq空间
    LinearLayout Lin_wb;//微博
    LinearLayout Lin_fzlj;//复制链接
    private ImageView iv_img;
    private RelativeLayout rl_share;
    private LinearLayout ll_share1;
    private LinearLayout ll_share2;
    private View line_share1;
    private View line_share2;
    public MainShareView(final MainActivity context){
        this.context = context;
       final View view = LayoutInflater.from(context).inflate(R.layout.main_shareview,null);
        setContentView(view);
        shareCompletePresenter = new ShareCompletePresenterImpl(context,this);
        // Both stores hold share text supplied from outside this class: one for the register link
        // (type 0) and one for the shop link.
        spHelperRegister = new SharedPreferencesHelper(context, "registerUrl");
        spHelperShop = new SharedPreferencesHelper(context, "h5ShopUrl");
        Lin_wx = (LinearLayout) view.findViewById(R.id.Lin_wx);
        Lin_pyq = (LinearLayout) view.findViewById(R.id.Lin_pyq);
        Lin_qq = (LinearLayout) view.findViewById(R.id.Lin_qq);
        Lin_qqkj = (LinearLayout) view.findViewById(R.id.Lin_qqkj);
        Lin_wb = (LinearLayout) view.findViewById(R.id.Lin_wb);
        Lin_fzlj = (LinearLayout) view.findViewById(R.id.Lin_fzlj);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        // A non-null background, together with focusable, lets the popup close on outside touches
        // and on the back key.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.ShopCardWinow);
        setFocusable(true);
        iv_img = (ImageView)view.findViewById(R.id.iv_img);
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both the image and the surrounding layout dismiss the popup when clicked.
        rl_share = (RelativeLayout)view.findViewById(R.id.rl_share);
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ll_share1=(LinearLayout)view.findViewById(R.id.ll_share1);
        ll_share2=(LinearLayout)view.findViewById(R.id.ll_share2);
        line_share1=view.findViewById(R.id.line_share1);
        line_share2=view.findViewById(R.id.line_share2);

        line_share2.setVisibility(View.GONE);
        line_share1.setVisibility(View.GONE);
        // Tapping the first option selects the register store.
        ll_share1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=0;
            }
        });
        ll_share2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        Lin_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks first that the WX app is installed. If it is not, only a toast is shown
                // and nothing is shared.
                if (!APKUtils.isWeixinAvilible(context)) {
                    ViewUtils.showToastError("你还没有安装微信，请先安装微信");
                    return;}

                    // The share runs off the UI thread. false sends to a single chat, and Lin_pyq
                    // passes true for the timeline, matching the layout's own labels.
                    new Thread(new MyRunnable(false)).start();



            }
        });
        Lin_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!APKUtils.isWeixinAvilible(context)) {
                    ViewUtils.showToastError("你还没有安装微信，请先安装微信");
                    return;}

                    new Thread(new MyRunnable(true)).start();

            }
        });
        Lin_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type == 0) {
                    // Each field falls back to the values built above, except the image, which
                    // defaults to an empty string. The presenter is registered as the QQ listener
                    // right after the share starts.
                    ShareToQQ.getInstance(context).shareTextToFriend(spHelperRegister.getSharedPreference("title", shareTitle).toString(),
                            spHelperRegister.getSharedPreference("content", shareContent).toString(),
                            spHelperRegister.getSharedPreference("url", shareUrl).toString(),
                            spHelperRegister.getSharedPreference("img", "").toString());
                    ShareToQQ.getInstance(context).setShareListener(shareCompletePresenter);

                }else {
                    // The member check applies only to the shop branch. A logged-in user at level
                    // "0" is stopped here, while a user who is not logged in passes through to the
                    // share.
                    if (ViewUtils.isLogin(context) && "0".equalsIgnoreCase(UserCache.getInstance().getUser().level)) {
                        ViewUtils.showToastError("您还不是会员，请先升级VIP会员哟");
                    }else{
                        ShareToQQ.getInstance(context).shareTextToFriend(spHelperShop.getSharedPreference("title", shareTitle).toString(),
                                spHelperShop.getSharedPreference("content", shareContent).toString(),
                                spHelperShop.getSharedPreference("url", shareUrl).toString(),
                                spHelperShop.getSharedPreference("img", "").toString());
                        ShareToQQ.getInstance(context).setShareListener(shareCompletePresenter);
                    }

                }
            }
        });
        Lin_qqkj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type == 0) {
                    // Same flow as the QQ friend share, but it posts to the QQ zone.
                    ShareToQQ.getInstance(context).shareTextToZone(spHelperRegister.getSharedPreference("title", shareTitle).toString(),
                            spHelperRegister.getSharedPreference("content", shareContent).toString(),
                            spHelperRegister.getSharedPreference("url", shareUrl).toString(),
                            spHelperRegister.getSharedPreference("img", "").toString());
                    ShareToQQ.getInstance(context).setShareListener(shareCompletePresenter);
                }else {
                    if (ViewUtils.isLogin(context) && "0".equalsIgnoreCase(UserCache.getInstance().getUser().level)) {
                        ViewUtils.showToastError("您还不是会员，请先升级VIP会员哟");
                    }else{
                        ShareToQQ.getInstance(context).shareTextToZone(spHelperShop.getSharedPreference("title", shareTitle).toString(),
                                spHelperShop.getSharedPreference("content", shareContent).toString(),
                                spHelperShop.getSharedPreference("url", shareUrl).toString(),
                                spHelperShop.getSharedPreference("img", "").toString());
                        ShareToQQ.getInstance(context).setShareListener(shareCompletePresenter);
                    }

                }

            }
        });
        Lin_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("wh","sasas");
                // For type 0 the Weibo share takes its fields from ShareUtils rather than the
                // register store. The shop branch reads the shop store and passes the image before
                // the url, in this call's argument order.
                if(type==0){
                    UmShareUtils.shareUrlSina(context, ShareUtils.getShareTitle(), ShareUtils.getShareContent(),
                            ShareUtils.getShareimg(), ShareUtils.getShareUrl());
                }else {
                    if (ViewUtils.isLogin(context) && "0".equalsIgnoreCase(UserCache.getInstance().getUser().level)) {
                        ViewUtils.showToastError("您还不是会员，请先升级VIP会员哟");
                    }else {
                        UmShareUtils.shareUrlSina(context, spHelperShop.getSharedPreference("title", shareTitle).toString(),
                                spHelperShop.getSharedPreference("content", shareContent).toString(),
                                spHelperShop.getSharedPreference("img", "").toString(),
                                spHelperShop.getSharedPreference("url", shareUrl).toString());
                    }
                }
            }
        });

        Lin_fzlj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the url, never the title or content. Its fallback is the invite-code
                // link.
                if(type==0) {
                    // 将文本内容放到系统剪贴板里。
                    cm.setText(spHelperRegister.getSharedPreference("url", shareUrl).toString());
                }else {
                    if (ViewUtils.isLogin(context) && "0".equalsIgnoreCase(UserCache.getInstance().getUser().level)) {
                        ViewUtils.showToastError("您还不是会员，请先升级VIP会员哟");
                        // Returning here skips the "复制成功" toast, so a blocked copy shows only the
                        // VIP prompt.
                        return;
                    }
                    cm.setText(spHelperShop.getSharedPreference("url",shareUrl).toString());

                }
                ViewUtils.showToastInfo("复制成功");
            }
        });
    }

    @Override
    public void shareCompleresult(BaseBean datas) {

    }
    /**
     * Performs a WX text share on a worker thread. toCircle is passed straight through to
     * WXShare.shareText.
     */
    class MyRunnable implements Runnable{
        private boolean toCircle;

        private MyRunnable(boolean b){
            toCircle = b;
        }
        @Override
        public void run() {
            if(type == 0) {
                WXShare.getInstance().shareText(spHelperRegister.getSharedPreference("title", shareTitle).toString(),
                        spHelperRegister.getSharedPreference("content", shareContent).toString(),
                        spHelperRegister.getSharedPreference("url", shareUrl).toString(),
                        spHelperRegister.getSharedPreference("img", "").toString(),
                        toCircle);
                WXShare.getInstance().setListener(onResponseListener);
            }else {
                if (ViewUtils.isLogin(context) && "0".equalsIgnoreCase(UserCache.getInstance().getUser().level)) {
                    // The VIP prompt goes through the handler with what 1023 instead of a direct
                    // toast, because this code runs off the constructing thread.
                    handler.sendEmptyMessage(1023);
                }else{
                    WXShare.getInstance().shareText(spHelperShop.getSharedPreference("title", shareTitle).toString(),
                            spHelperShop.getSharedPreference("content", shareContent).toString(),
                            spHelperShop.getSharedPreference("url", shareUrl).toString(),
                            spHelperShop.getSharedPreference("img", "").toString(),
                            toCircle);
                    WXShare.getInstance().setListener(onResponseListener);
                }
            }
        }
    }
    @Override
    public void showAsDropDown(View parent) {
        // On API 24 and later the height is set to the space below the anchor: screen height minus
        // the anchor's visible bottom, e.g. 1920 − 300 = 1620 px. The popup then fills the rest of
        // the screen. Earlier versions keep the WRAP_CONTENT height set in the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            parent.getGlobalVisibleRect(visibleFrame);
            int height = parent.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(parent);
    }
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Same height rule as above. The offsets are passed on unchanged and play no part in the
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
