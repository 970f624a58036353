/*
 * Shows a web page in a WebView, either loaded from a "url" extra or rendered from an HTML
 * "content" extra. The activity finishes at once if both extras are empty. In URL mode it clears
 * all cookies, adds phone and token cookies for recognised hosts when a user is logged in, and
 * exposes a JavaScript bridge named "android". Each bridge method first checks the current page
 * through isOwnPage. Bridge calls that touch the UI are posted to a main-thread Handler, which
 * starts screens, changes the title or starts sharing threads. File-upload requests from the page
 * open a camera-or-gallery sheet, and the picked URIs return through onActivityResult to the
 * stored WebView callback.
 */
package com.talrerix.dms.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.APKUtils;
import com.talrerix.dms.common.utils.Base64;
import com.talrerix.dms.common.utils.FileUtils;
import com.talrerix.dms.common.utils.MJavascriptInterface;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.ShareToQQ;
import com.talrerix.dms.common.utils.StringUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.presenter.ShareCompletePresenter;
import com.talrerix.dms.presenter.impl.ShareCompletePresenterImpl;
import com.talrerix.dms.wxapi.OnResponseListener;
import com.talrerix.dms.wxapi.WXShare;
import com.talrerix.dms.view.MyWebViewClient;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NoLoginWebActivity extends BaseActivity implements ShareCompletePresenter.shareCompleteView {

    private ProgressBar mProgressBar;
    private WebView mWebView;
    private View titleBar;
    private TextView tv_back, tv_tight, tv_title;
    String title, url;
    private ShareCompletePresenterImpl shareCompletePresenter;
    private final static int FILE_CHOOSER_RESULT_CODE = 128;

    private final static int FILE_CAMERA_RESULT_CODE = 129;

    private List<String> imageUrls;
    /**
     * Pending file-chooser callback from the WebView, stored by onShowFileChooser. It is cleared
     * after a result is delivered, so a null value means no upload is waiting.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Path that the camera was told to write to. It is used as a fallback when the capture result
     * carries no data URI.
     */
    private String cameraFielPath;
    /**
     * URL of the page currently shown. The main thread writes it in loadUrl and onProgressChanged,
     * and the bridge methods read it on the WebView's JavaScript thread, so it is volatile.
     */
    private volatile String pageUrl;

    /**
     * True in HTML-content mode, where the title-bar back button finishes the activity instead of
     * stepping back through history.
     */
    private boolean isclose = false;
    private boolean isShowbottom = false;


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Remote WebView debugging is enabled only when the app is built debuggable. The call
        // comes before super.onCreate so it is in place before any WebView exists.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        url = getIntent().getStringExtra("url");
        String html = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
        isShowbottom = getIntent().getBooleanExtra("isShowbottom", true);

        // At least one source is required. When both extras are present, the URL wins and the HTML
        // is ignored.
        if (TextUtils.isEmpty(html) && TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        initView();
        RxBus.getDefault().register(this);
        if (!TextUtils.isEmpty(url)) {
            // The "android" bridge is registered only in URL mode, so content pages never see it.
            mWebView.addJavascriptInterface(new LoadImg(), "android");
            loadUrl(url);
        } else {
            isclose = true;
            // A null base URL loads the decoded HTML with no origin. The image URLs taken from the
            // raw HTML are handed to the "imagelistener" bridge.
            mWebView.loadDataWithBaseURL(null, StringUtils.decodeHtmlString(html), "text/html", "UTF-8", null);
            imageUrls = StringUtils.returnImageUrlsFromHtml(html);
            MJavascriptInterface jsInterface = new MJavascriptInterface(this, imageUrls);
            mWebView.addJavascriptInterface(jsInterface, "imagelistener");
        }

        // This client is set after the load is requested, so it replaces any client initView
        // installed.
        mWebView.setWebViewClient(new MyWebViewClient(this));
        shareCompletePresenter = new ShareCompletePresenterImpl(this, this);
    }


    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results that arrive while no upload is pending are ignored.
        if (null == uploadMessageAboveL) {
            return;
        }
        if (resultCode == RESULT_OK) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        } else {
            // Cancel or failure still answers the WebView with null and drops the callback, so the
            // page can ask for a file again.
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        if (requestCode == FILE_CAMERA_RESULT_CODE) {
            Uri result;
            if (intent != null && intent.getData() != null) {
                result = intent.getData();
            } else {
                result = null;
            }
            // The camera often returns no data when EXTRA_OUTPUT was given, so the file written at
            // cameraFielPath is used if it exists.
            if (result == null && hasFile(cameraFielPath)) {
                File cameraFile = new File(cameraFielPath);
                result = Uri.fromFile(cameraFile);
            }
            if (null != result) {
                results = new Uri[]{result};
                uploadMessageAboveL.onReceiveValue(results);
                uploadMessageAboveL = null;
            } else {
                uploadMessageAboveL.onReceiveValue(results);
            }
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null != uploadMessageAboveL && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // With multi-select, every clip item becomes one array slot; for example, three
                // chosen images give an array of length 3.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A single data string, when present, replaces any array built from the clip data.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }
    }

    /**
     * Reports whether a file exists at the path. A null path makes the File constructor throw,
     * which is caught and gives false.
     */
    public static boolean hasFile(String path) {
        boolean temp = false;
        try {
            File file = new File(path);
            if (file.exists())
                temp = true;
        } catch (Exception e) {
            temp = false;
        }
        return temp;
    }

    /**
     * Writes raw image bytes to a new file from FileUtils.createOutputQRFile, then asks the media
     * scanner to index it. Input shorter than 3 bytes is dropped without any message.
     */
    public void byte2image(byte[] data) {
        if (data.length < 3) {
            return;
        }
        File outputImage = FileUtils.createOutputQRFile();
        try {
            FileOutputStream fos = new FileOutputStream(outputImage);
            try {
                // The finally block closes the stream even when the write throws. The exception
                // then goes to the outer catch, which shows the error toast.
                fos.write(data, 0, data.length);
            } finally {
                fos.close();
            }
            Uri uri = Uri.fromFile(outputImage);
            // The scan broadcast makes the saved file visible to gallery apps.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            ViewUtils.showToastSuccess("已成功保存二维码");
        } catch (Exception e) {
            ViewUtils.showToastError("二维码保存错误");
            e.printStackTrace();
        }
    }

    /**
     * Accepts only http or https URLs whose lower-cased host is a fixed domain, a subdomain of it,
     * or the host of the end_point string resource. Null, unparsable or host-less URLs give false.
     */
    public static boolean isOwnPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null
                || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals("webshop.example") || host.endsWith(".webshop.example")
                || host.equals(Uri.parse(BaseApplication.getContext().getString(R.string.end_point)).getHost());
    }

    /**
     * Resets HTML-mode state and records the page before the load, so the bridge checks already
     * see the new URL.
     */
    private void loadUrl(String url) {
        isclose = false;
        pageUrl = url;

        // Pass the logged-in user's phone and token to own pages as cookies
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // All existing cookies are wiped on every load, so a page that fails the checks below gets
        // no identity cookies at all.
        cookieManager.removeAllCookie();
        if (ViewUtils.isLogin(this) && isOwnPage(url)) {
            String phone = "phone=" + UserCache.getInstance().getUser().getCellphone();
            // Each setCookie call adds one name=value pair scoped to the target URL.
            cookieManager.setCookie(url, phone);
            String token = "token=" + SPUtils.getObject("token", "");
            cookieManager.setCookie(url, token);
            // This adds a cookie string holding only the path attribute, for the same URL.
            cookieManager.setCookie(url, "Path=/");
            CookieSyncManager.getInstance().sync();
        }
        mWebView.loadUrl(url);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent event) {
        switch (event.what) {

            // Event code 10000 closes this screen; every other event code is ignored.
            case 10000:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            // pauseTimers pauses JavaScript timers for all WebViews in the process, not just this
            // one; onResume reverses it.
            mWebView.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mWebView) {
            mWebView.resumeTimers();
            mWebView.onResume();

        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order is stop the load, clear history and cache, pause timers, then destroy.
        // Nothing may touch mWebView after destroy.
        super.onDestroy();

        if (null != mWebView) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.pauseTimers();
            mWebView.destroy();
        }
        // Unregisters from RxBus, matching the register call in onCreate.
        RxBus.getDefault().unregister(this);
    }

    private void takeCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFielPath = FileUtils.BASE_FILE_PATH + File.separator + "images/upload.jpg";
        // The output file is created under BASE_FILE_PATH/images and matches cameraFielPath, so
        // each capture overwrites the same upload.jpg.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtils.createFile(FileUtils.BASE_FILE_PATH + File.separator + "images", "upload.jpg")));
        startActivityForResult(takePictureIntent, FILE_CAMERA_RESULT_CODE);
    }

    private void initView() {

        imageUrls = new ArrayList<>();
        mProgressBar = (ProgressBar) findView(R.id.progress_bar);
        mWebView = (WebView) findView(R.id.webView);
        tv_back = (TextView) findView(R.id.tv_back);
        tv_title = (TextView) findView(R.id.tv_title);
        tv_tight = (TextView) findView(R.id.tv_tight);
        titleBar = findViewById(R.id.rl_title_bar);
        // The optional "hideTitle" extra removes the whole title bar, not just the text.
        if (getIntent().getBooleanExtra("hideTitle", false)) {
            titleBar.setVisibility(View.GONE);
        }
        tv_title.setText(title);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // JavaScript and DOM storage are on; file access, app cache and zoom are off.
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setAppCacheEnabled(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setUseWideViewPort(false);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setDisplayZoomControls(false);

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Each progress tick refreshes pageUrl, so bridge checks follow redirects and
                // in-page navigation to the URL actually shown.
                pageUrl = view.getUrl();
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

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is kept until a result arrives. Returning true tells the WebView
                // that this activity will answer it.
                uploadMessageAboveL = filePathCallback;
                new AlertView(null, null, "取消", null, new String[]{"拍照", "从相册中选择"}, NoLoginWebActivity.this,
                        AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Sheet position 0 opens the camera and position 1 the gallery; cancelling
                        // answers the page with null.
                        if (position == 0) {
                            takeCamera();
                        } else if (position == 1) {
                            openImageChooserActivity();
                        } else {
                            uploadMessageAboveL.onReceiveValue(null);
                        }
                    }
                }).show();

                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // Applies to API levels 11 through 16 only.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fixWebView();
        }
        tv_tight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history snapshot is taken before goBack, so index 0 means the page shown was
                // the first entry and the activity finishes.
                WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
                mWebView.goBack();
                if ((mWebBackForwardList.getCurrentIndex() == 0 || isclose) && null != mWebView) {
                    finish();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps back through WebView history and finishes when the WebView's
        // URL then equals the initial URL. With no history it falls through to the default
        // behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {

            mWebView.goBack();
            if (mWebView.getUrl().equals(url)) {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fixWebView() {
        // Takes the named interface off the WebView.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    @Override
    public void shareCompleresult(BaseBean bean) {

    }

    /**
     * Methods that page JavaScript can call through the "android" bridge. They run on a WebView
     * thread, not the main thread, and each returns without action unless isOwnPage accepts
     * pageUrl.
     */
    public class LoadImg {

        @JavascriptInterface
        public void openGoods(String goodsid) {
            if (!isOwnPage(pageUrl)) return;
            Intent intent = new Intent(BaseApplication.getContext(), CommodityDetailsActicvity.class);
            intent.putExtra("goodsId", goodsid);
            // The intent is started from the application context, which is not an activity, so
            // NEW_TASK is required.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getContext().startActivity(intent);
        }

        @JavascriptInterface
        public void CloseWeb() {
            if (!isOwnPage(pageUrl)) return;
            finish();
        }

        @JavascriptInterface
        public void goShoping() {
            if (!isOwnPage(pageUrl)) return;
            Message msg = Message.obtain();
            msg.what = 123;
            // Message 123 is handled by the main-thread handler, which opens MainActivity with
            // needChange set.
            handler.sendMessage(msg);
        }


        /**
         * Reads the "type" field of the JSON as an integer. Types 1 and 2 become handler messages
         * 0 and 1. Types 3 and 4 call ShareToQQ directly with title, content, url and img. Any
         * other type does nothing.
         */
        @JavascriptInterface
        public void share(String json) {
            if (!isOwnPage(pageUrl)) return;
            JSONObject obj = JSON.parseObject(json);
            Message msg = Message.obtain();
            msg.obj = obj;
            switch (Integer.valueOf(obj.getString("type"))) {
                case 1:
                    msg.what = 0;
                    handler.sendMessage(msg);
                    break;
                case 2:
                    msg.what = 1;
                    handler.sendMessage(msg);
                    break;
                case 3:
                    ShareToQQ.getInstance(NoLoginWebActivity.this).shareTextToFriend(obj.getString("title"), obj.getString("content"), obj.getString("url"), obj.getString("img"));
                    ShareToQQ.getInstance(NoLoginWebActivity.this).setShareListener(shareCompletePresenter);
                    break;
                case 4:
                    ShareToQQ.getInstance(NoLoginWebActivity.this).shareTextToZone(obj.getString("title"), obj.getString("content"), obj.getString("url"), obj.getString("img"));
                    ShareToQQ.getInstance(NoLoginWebActivity.this).setShareListener(shareCompletePresenter);
                    break;
            }
        }

        @JavascriptInterface
        public void saveImage(String bitmap) {
            if (!isOwnPage(pageUrl)) return;
            // The page passes the image as Base64 text; the decoded bytes go straight to
            // byte2image.
            byte[] mycode = Base64.decode(bitmap);
            byte2image(mycode);
        }

        @JavascriptInterface
        public void setNavbarText(String title) {
            if (!isOwnPage(pageUrl)) return;
            Message msg = Message.obtain();
            // Message 101 sets the title bar text on the main thread.
            msg.what = 101;
            msg.obj = title;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void goGoodsDetail(String id) {
            if (!isOwnPage(pageUrl)) return;
            Message msg = Message.obtain();
            // Message 124 opens CommodityDetailsActicvity for the given id.
            msg.what = 124;
            msg.obj = id;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void goGoodsCategory(String id) {
            if (!isOwnPage(pageUrl)) return;
            Message msg = Message.obtain();
            // Message 125 opens MainActivity with needChange and the category id.
            msg.what = 125;
            msg.obj = id;
            handler.sendMessage(msg);

        }

    }

    /**
     * Built while the activity is constructed, so it runs on the main thread and every UI change
     * from the bridge happens there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // Messages 0 and 1 share only when the APKUtils check passes; otherwise an
                    // error toast is shown and nothing is shared.
                    if (!APKUtils.isWeixinAvilible(NoLoginWebActivity.this)) {
                        ViewUtils.showToastError("你还没有安装微信，请先安装微信");
                        return false;
                    } else {
                        // The share runs on a new thread, and the message code is passed on as
                        // MyRunnable's type.
                        new Thread(new MyRunnable(msg.what, (JSONObject) msg.obj)).start();
                    }

                    break;
                case 1:
                    if (!APKUtils.isWeixinAvilible(NoLoginWebActivity.this)) {
                        ViewUtils.showToastError("你还没有安装微信，请先安装微信");
                        return false;
                    } else {
                        new Thread(new MyRunnable(msg.what, (JSONObject) msg.obj)).start();
                    }
                    break;
                case 123:
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    intent.putExtra("needChange", true);
                    startActivity(intent);
                    break;
                case 101:
                    tv_title.setText((String) msg.obj);
                    break;

                case 124:
                    Intent intent1 = new Intent(mActivity, CommodityDetailsActicvity.class);
                    intent1.putExtra("goodsId", (String) msg.obj);
                    startActivity(intent1);
                    break;
                case 125:
                    Intent intent2 = new Intent(mActivity, MainActivity.class);
                    intent2.putExtra("needChange", true);
                    intent2.putExtra("category_id", (String) msg.obj);
                    startActivity(intent2);
                    break;

            }
            return false;
        }
    });

    /**
     * Callbacks for WXShare results. onSuccess tells the presenter the share is complete and shows
     * its toast through runOnUiThread; onCancel and onFail show their toasts directly on the
     * calling thread.
     */
    OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onSuccess() {
            shareCompletePresenter.shareComplete();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NoLoginWebActivity.this, getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                }
            });

        }

        @Override
        public void onCancel() {
            Toast.makeText(NoLoginWebActivity.this, getString(R.string.cancel_success), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onFail(String message) {
            Toast.makeText(NoLoginWebActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Runs one WXShare text share off the main thread. Type 0 passes false as the last argument
     * and any other type passes true. The listener is set after shareText is called.
     */
    private class MyRunnable implements Runnable {
        private JSONObject obj;
        private int type;

        private MyRunnable(int type, JSONObject obj) {
            this.obj = obj;
            this.type = type;
        }

        @Override
        public void run() {

            if (type == 0) {
                WXShare.getInstance().shareText(obj.getString("title"), obj.getString("content"), obj.getString("url"), obj.getString("img"), false);
                WXShare.getInstance().setListener(onResponseListener);
            } else {
                WXShare.getInstance().shareText(obj.getString("title"), obj.getString("content"), obj.getString("url"), obj.getString("img"), true);
                WXShare.getInstance().setListener(onResponseListener);
            }
        }
    }


}
