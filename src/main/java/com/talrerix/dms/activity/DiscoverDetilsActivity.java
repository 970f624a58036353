/*
 * Shows the details of one Article passed in by intent. Its HTML comes from the "content" extra
 * and is shown in a WebView that exposes two JavaScript bridges, and a type 2 article also gets an
 * inline video player with its title and publish time. Tapping favorite goes through
 * DiscoverPresenter, and its reply arrives in isCollect, which updates the article's flag, its
 * count and the label. Tapping share opens DiscoverShareWindow while worker threads fade the
 * window alpha through mHandler, and the fade reverses on dismiss. The back button, the back key
 * and the right-hand text all leave through backResult, which hands the index and the possibly
 * updated article back to the caller.
 */
package com.talrerix.dms.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.DateUtils;
import com.talrerix.dms.common.utils.ImageUtil;
import com.talrerix.dms.common.utils.MJavascriptInterface;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.StringUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.Article;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.CommentParam;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.presenter.DiscoverPresenter;
import com.talrerix.dms.presenter.impl.DiscoverPresenterImpl;
import com.talrerix.dms.view.DiscoverShareWindow;
import com.talrerix.dms.view.MyWebViewClient;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DiscoverDetilsActivity extends BaseActivity implements DiscoverPresenter.DiscoverView {
    private WebView mWebView;
    private List<String> imageUrls;
    private ProgressBar mProgressBar;
    private LinearLayout ll_collect;
    private LinearLayout ll_share;
    private TextView tv_title;
    private TextView tv_tight;
    private TextView tv_back;
    /**
     * Set true once onCreate finishes setup and set false only by loadurl. While it is true, the
     * back button always leaves the screen after calling goBack.
     */
    private boolean isclose = false;
    private ImageView iv_collect;
    private TextView tv_collect;
    Article article;
    private StandardGSYVideoPlayer videoplayer;
    private TextView detils_title;
    private TextView detils_context;
    DiscoverPresenter presenter;
    String url;
    String title;
    /**
     * This is the caller's position from the "index" extra, or -1 if absent. It is returned
     * unchanged by backResult so the caller can find the row to update.
     */
    int chooseposition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discoverdetils_web);
        url = getIntent().getStringExtra("url");
        String html = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
        chooseposition = getIntent().getIntExtra("index", -1);
        article = getIntent().getParcelableExtra("discoverCircleBean");
        // initView reads the article's favorite state and count, so a missing article must end the
        // screen before initView runs. The return stops the rest of onCreate on a finishing
        // activity.
        if (TextUtils.isEmpty(url) || article == null) {
            finish();
            return;
        }
        initView();
        // Registration is paired with the unregister in onDestroy. Event code 10000 closes this
        // screen.
        RxBus.getDefault().register(this);
        isclose = true;

        // The HTML is decoded before it is loaded with a null base URL. Image URLs are extracted
        // from the raw extra so that the imagelistener bridge can open them.
        mWebView.loadDataWithBaseURL(null, StringUtils.decodeHtmlString(html), "text/html", "UTF-8", null);
        imageUrls = StringUtils.returnImageUrlsFromHtml(html);
        // The names "imagelistener" and "android" are the objects that page script calls. LoadImg
        // exposes openGoods under "android".
        mWebView.addJavascriptInterface(new MJavascriptInterface(this, imageUrls), "imagelistener");
        mWebView.addJavascriptInterface(new LoadImg(), "android");
        // A WebView keeps only the last client set. From this line on, MyWebViewClient replaces
        // the client installed in initView for navigation and errors.
        mWebView.setWebViewClient(new MyWebViewClient(this));


        // The presenter is created after initView. This works because it is used only when the
        // collect view is clicked.
        presenter = new DiscoverPresenterImpl(this,this);

        // Only type 2 articles show the player and the title and time lines. For every other type
        // they are hidden.
        if (article.getType() == 2) {
            videoplayer.setVisibility(View.VISIBLE);
            detils_title.setVisibility(View.VISIBLE);
            detils_context.setVisibility(View.VISIBLE);
            detils_title.setText(article.getTitle());
            // createDate must be numeric text, or Long.valueOf throws. It is formatted as
            // "yyyy-MM-dd HH:mm:ss" and then passed through getTimeLabelStr for display.
            detils_context.setText("发布时间:"+ StringUtils.getTimeLabelStr(DateUtils.longToStr(Long.valueOf(article.getCreateDate()), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))));
            bindVideo(videoplayer, article);

        } else {
            videoplayer.setVisibility(View.GONE);
            detils_title.setVisibility(View.GONE);
            detils_context.setVisibility(View.GONE);
        }
    }

    @Override
    public void result(BaseBean<List<Article>> result) {

    }


    @Override
    public void resultListArticle(BaseBean<Article> result, int position) {

    }

    /**
     * 是否收藏
     *
     * @param result
     */
    @Override
    public void isCollect(BaseBean result, int position, boolean b) {
        // A null result means the request failed, so a generic error string is shown.
        if (result == null) {
            ViewUtils.showToastError(R.string.error);
        } else {
            // A negative code is a server-side rejection, and the UI and the article stay
            // unchanged.
            if (result.getCode() < 0) {
                ViewUtils.showToastError(result.getMessage());
            } else {
                // b is the requested new state, because the click sends !isFavorite. The count
                // goes up on favoriting and down on unfavoriting. For example, unfavoriting with a
                // count of 3 gives 2 and the label "收藏2", while a count of 1 drops to 0 and shows
                // only "收藏".
                if (b) {
                    article.setFavorite(b);
                    article.setFavoriteCount(article.getFavoriteCount() + 1);
                    iv_collect.setBackgroundResource(R.mipmap.collected);
                    tv_collect.setText("取消收藏");

                } else {
                    article.setFavorite(b);
                    article.setFavoriteCount(article.getFavoriteCount() - 1);
                    iv_collect.setBackgroundResource(R.mipmap.collect);
                    tv_collect.setText(article.getFavoriteCount() <= 0 ? "收藏" : "收藏" + article.getFavoriteCount());
                }
            }
        }
    }

    /**
     * Builds the player for the article's video with a center-cropped cover image loaded from
     * getVideoCoverImage. It also replaces the fullscreen button's click handling.
     */
    private void bindVideo(final StandardGSYVideoPlayer gsyVideoPlayer, Article article) {

        ImageView imageView = new ImageView(this);
        final GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageUtil.loadImage(this, article.getVideoCoverImage(), imageView);

        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }

        //增加封面
        gsyVideoPlayer.initUIState();
        // With lazy setup, the video is not prepared until playback starts. Touch gestures and
        // auto-rotation are off, and cache-while-playing is on.
        gsyVideoOption.setIsTouchWiget(false)
                .setThumbImageView(imageView)
                .setUrl(article.getVideoUrl())
                .setSetUpLazy(true)
                .setVideoTitle(article.getTitle())
                .setCacheWithPlay(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setPlayPosition(0)
                .setVideoAllCallBack(new GSYSampleCallBack() {

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Sound is turned on when the video is prepared in the inline view. The
                        // fullscreen enter and quit callbacks turn it on themselves.
                        if (!gsyVideoPlayer.isIfCurrentIsFullscreen()) {
                            GSYVideoManager.instance().setNeedMute(false);
                        }
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                        // The first callback argument is cast to String and shown as the
                        // fullscreen player's title. The inline title view is hidden below.
                        gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                    }
                }).build(gsyVideoPlayer);

        // The inline player hides its own title and back button, so only the screen's header
        // carries them.
        gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);

        //设置全屏按键功能
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap goes straight to window fullscreen through resolveFullBtn.
                resolveFullBtn(gsyVideoPlayer,DiscoverDetilsActivity.this);
            }
        });
    }
    /**
     * 全屏幕按键处理
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer, Context context) {
        //直接横屏
        standardGSYVideoPlayer.startWindowFullscreen(context, true, true);
    }

    /**
     * Clears isclose, so the back button falls back to the history index check. For a logged-in
     * user and a URL containing either host fragment, all cookies are removed and phone and token
     * cookies are set, and isApp=true is appended. For example, "a/p" becomes "a/p?isApp=true" and
     * "a/p?x=1" becomes "a/p?x=1&isApp=true". Without a login it opens login and finishes, but the
     * loadUrl call still runs.
     */
    private void loadurl(String uri) {
        isclose = false;
        CookieSyncManager.createInstance(DiscoverDetilsActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);//允许接受 cookie
        if (ViewUtils.isLogin(this)) {
            if (uri.contains("shop.example") || uri.contains("192.168.3")) {//公司WiFi
                User user = UserCache.getInstance().getUser();
                // Removing everything first leaves only the current user's phone and token cookies
                // for the page.
                cookieManager.removeAllCookie();//先移除所有的cookie
                cookieManager.setCookie(uri, "phone=" + user.getCellphone());//传手机号
                cookieManager.setCookie(uri, "token=" + SPUtils.getObject("token", ""));//传token
                CookieSyncManager.getInstance().sync();//同步
                if (uri.contains("?")) {
                    uri = uri + "&isApp=true";
                } else {
                    uri = uri + "?isApp=true";
                }
            }
        } else {
            ViewUtils.goLogin(this);
            finish();
        }
        mWebView.loadUrl(uri);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent event) {
        if (event.what == 10000) {
            finish();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers and resumeTimers act on every WebView in the process, not only this one.
        // That is why they are paired with this screen's pause and resume.
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.resumeTimers();
            mWebView.onResume();
        }
        GSYVideoManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.stopLoading();  //暂停加载
            mWebView.clearHistory();  //清了历史才能清理缓存
            mWebView.clearCache(true);
            mWebView.pauseTimers();
            mWebView.destroy();
        }
        // This releases all GSY players, not only the one bound in bindVideo.
        GSYVideoManager.releaseAllVideos();
        RxBus.getDefault().unregister(this);
    }

    @TargetApi(11)
    private void fixWebView() {
        // This removes a bridge name that the system WebView registers on its own. It is called
        // only for API levels 11 to 16.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    private void initView() {
        imageUrls = new ArrayList<String>();
        mProgressBar = (ProgressBar) findView(R.id.progress_bar);
        mWebView = (WebView) findView(R.id.webView);
        tv_back = (TextView) findView(R.id.tv_back);
        tv_title = (TextView) findView(R.id.tv_title);
        tv_tight = (TextView) findView(R.id.tv_tight);
        videoplayer = (StandardGSYVideoPlayer) findView(R.id.videoplayer);
        ll_collect = (LinearLayout) findView(R.id.ll_collect);
        iv_collect = (ImageView) findView(R.id.iv_collect);
        tv_collect = (TextView) findView(R.id.tv_collect);
        ll_share = (LinearLayout) findView(R.id.ll_share);
        detils_title = (TextView) findView(R.id.detils_title);
        detils_context = (TextView) findView(R.id.detils_context);
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWindow(v, article);
            }
        });
        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggled flag and the article id go to the presenter with position 0. Nothing
                // changes locally until isCollect reports back.
                presenter.Collect(!article.isFavorite(),article.getId(),0);
            }
        });
        // The initial label always appends the count when the article is not favorited, so a count
        // of 0 reads "收藏0". A favorited article shows the cancel text without a count.
        if (article.isFavorite()) {
            iv_collect.setBackgroundResource(R.mipmap.collected);
            tv_collect.setText("取消收藏");
        } else {
            iv_collect.setBackgroundResource(R.mipmap.collect);
            tv_collect.setText("收藏"+article.getFavoriteCount());
        }
        tv_title.setText(title);

        WebSettings webSettings = mWebView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        //不允许通过file url加载的Javascript读取本地文件
        webSettings.setAllowFileAccess(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存模式
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);

        webSettings.setUseWideViewPort(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String uri) {
                view.loadUrl(uri);
                return true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.e("error", "onReceivedHttpError");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                Log.e("error", "onReceivedError");

            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar stays visible for each progress value below 100 and is hidden only when
                // loading completes.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });


        // 旧版系统上移除存在安全隐患的 searchBoxJavaBridge_ 接口
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            fixWebView();
        }

        tv_tight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backResult();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 	goBack() 表示返回WebView的上一页面
                WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
                // The history list is copied before goBack, so the index check sees the position
                // before going back. An index of 0 means there was nothing to go back to, and the
                // screen returns its result.
                mWebView.goBack();
                if (mWebBackForwardList.getCurrentIndex() == 0 || isclose){
                    if (mWebView!=null){
                        backResult();
                    }
                }

            }
        });
    }
    private void shareWindow(View v, Article article) {
        // Ignores rapid repeat taps so that only one share window and one fade thread start.
        if (ViewUtils.isFastClick()) return;
        DiscoverShareWindow shareWindow = new DiscoverShareWindow(this, article);
        shareWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // dimming is guarded by the activity's monitor. It is shared by the fade-out thread and
        // the dismiss listener, which clears it to stop the fade-out.
        synchronized (this) {
            dimming = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Alpha drops by 0.01 every 10 ms, from 1.0 to about 0.5, which is roughly 50
                // steps or half a second. Each value is sent to mHandler because window attributes
                // are changed on the main thread.
                while (alpha > 0.5f) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (DiscoverDetilsActivity.this) {
                        if (!dimming) break;
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        alpha -= 0.01f;
                        msg.obj = alpha;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
        //popWindow消失监听方法
        shareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                synchronized (DiscoverDetilsActivity.this) {
                    // Clearing the flag stops the fade-out at its next check. The fade-in below
                    // then raises alpha by 0.01 every 10 ms from wherever it stopped, back to 1.
                    dimming = false;
                }
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        while (alpha < 1f) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            synchronized (DiscoverDetilsActivity.this) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 1;
                                alpha += 0.01f;
                                msg.obj = alpha;
                                mHandler.sendMessage(msg);
                            }
                        }

                    }
                }).start();

            }
        });
    }

    /**
     * This is the window alpha currently applied, changed only by the fade threads. It starts at
     * 1.0 when fully opaque.
     */
    private float alpha = 1.0f;
    private boolean dimming;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity. That
     * makes handleMessage, and so changAlpha, run on the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                changAlpha((Float) msg.obj);
            }
        }
    };
    /**
     * Applies the given alpha to the window and sets the dim-behind flag on every step.
     */
    private void changAlpha(float alpha2) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha2;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }
    /**
     * Returns the caller's index and the article, with any favorite change, under RESULT_OK and
     * then closes the screen.
     */
    private void backResult(){
        Intent intent = new Intent();
        intent.putExtra("index",chooseposition);
        intent.putExtra("discoverCircleBean",article);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, back goes one page back in the WebView. If the WebView's URL then equals
        // the intent's url, the screen returns its result. Either way the key is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            if (mWebView.getUrl().equals(url)) {
                backResult();
            }
            return true;
        }
        // With no WebView history left, back returns the result instead of using the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //	点赞
    @Override
    public void dianZan(BaseBean result, int position, boolean ispraise) {

    }

    // 评论
    @Override
    public void doComment(BaseBean result, CommentParam mCommentParam) {

    }


    /**
     * 用于处理HTML中是商品 图片 的点击处理
     */
    public class LoadImg {
        /**
         * Page script calls this as android.openGoods(id) on a WebView thread rather than the UI
         * thread. The application context it uses needs FLAG_ACTIVITY_NEW_TASK to start an
         * activity.
         */
        @JavascriptInterface
        public void openGoods(String id) {
            Intent intent = new Intent( BaseApplication.getContext() ,CommodityDetailsActicvity.class);
            intent.putExtra("goodsId", id);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getContext().startActivity(intent);
        }
    }
}
