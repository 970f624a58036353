/*
 * Hosts a WebView that shows either a remote page from the "url" extra or an inline HTML string
 * from the "content" extra, and finishes at once when both are empty. For a URL, it sets login
 * cookies on matching hosts and exposes the LoadImg bridge as "android". Bridge calls arrive off
 * the UI thread, so most of them post a Message code to the handler, which updates the title,
 * opens other screens or starts WeChat sharing on a worker thread. A page file input goes through
 * onShowFileChooser, which keeps the pending callback in uploadMessageAboveL until
 * onActivityResult fills or clears it.
 */
package com.talrerix.dms.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.APKUtils;
import com.talrerix.dms.common.utils.ApiConfig;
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
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.presenter.ShareCompletePresenter;
import com.talrerix.dms.presenter.impl.ShareCompletePresenterImpl;
import com.talrerix.dms.view.LoadingDialog;
import com.talrerix.dms.view.MyWebViewClient;
import com.talrerix.dms.view.SingleImageShareWindow;
import com.talrerix.dms.wxapi.OnResponseListener;
import com.talrerix.dms.wxapi.WXShare;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载H5的界面
 */
public class WebActivity extends BaseActivity implements ShareCompletePresenter.shareCompleteView {
    /**
     * Request codes that onActivityResultAboveL uses to tell the results apart: 128 is the gallery
     * picker and 129 is the camera.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 128;
    private final static int FILE_CAMERA_RESULT_CODE = 129;
    private LoadingDialog mLoadingDialog;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView tv_back;
    private TextView tv_tight;
    private TextView tv_title;
    private View titleBar;
    private View view;

    /**
     * True while inline HTML is shown, so the title-bar back button finishes instead of walking
     * page history; loadurl resets it to false.
     */
    private boolean isclose = false;
    private boolean isShowbottom = false;
    String url;
    String title;
    private List<String> imageUrls;
    /**
     * Pending file-input callback from the page, set in onShowFileChooser and nulled once a result
     * has been delivered.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Path the camera was asked to write to, used when the camera result carries no data URI.
     */
    private String cameraFielPath;
    private ShareCompletePresenterImpl shareCompletePresenter;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Web contents debugging follows the app's debuggable flag, so it is on only in debuggable
        // builds; this static setting applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_web, null);
        setContentView(view);
        url = getIntent().getStringExtra("url");
        String content = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
        // Read with a default of true when the caller passes nothing.
        isShowbottom = getIntent().getBooleanExtra("isShowbottom", true);
        // With neither source there is nothing to show, so the screen closes before views, bus
        // registration or the WebView client are set up.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        initView();
        RxBus.getDefault().register(this);
        if (!TextUtils.isEmpty(url)) {
            // The bridge is added before loading so that the first page can already call it.
            mWebView.addJavascriptInterface(new LoadImg(), "android");
            loadurl(url);
        } else {
            isclose = true;
            // The content is decoded before loading, and a null base URL means relative links have
            // no origin to resolve against.
            mWebView.loadDataWithBaseURL(null, StringUtils.decodeHtmlString(content), "text/html", "UTF-8", null);
            // Image URLs come from the raw content and go to MJavascriptInterface under the name
            // "imagelistener" for the page script to call.
            imageUrls = StringUtils.returnImageUrlsFromHtml(content);
            mWebView.addJavascriptInterface(new MJavascriptInterface(this, imageUrls), "imagelistener");
        }

        mWebView.setWebViewClient(new MyWebViewClient(this));
        shareCompletePresenter = new ShareCompletePresenterImpl(this, this);
    }

    /**
     * Opens a system chooser for one openable image; the result returns under
     * FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results matter only while a page file chooser is pending. A non-OK result, such as a
        // cancel, hands the page null.
        super.onActivityResult(requestCode, resultCode, intent);
        if (uploadMessageAboveL == null)
            return;
        if (resultCode == RESULT_OK) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        } else {
            // 取消时也要回调，否则网页无法再次选择文件
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Camera branch: when the intent has no data URI, the file at cameraFielPath is used if it
        // exists.
        if (requestCode == FILE_CAMERA_RESULT_CODE) {
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result == null && hasFile(cameraFielPath)) {// 防止没有返回结果
                File file = new File(cameraFielPath);
                result = Uri.fromFile(file);
            }
            if (result != null) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                uploadMessageAboveL = null;
            } else {
                uploadMessageAboveL.onReceiveValue(null);
            }
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Gallery branch: a multi-select result arrives as ClipData and a single pick as the
            // data string, which replaces the ClipData array when present. For example, three clip
            // items plus a data string yield a one-element array.
            Uri[] results = null;
            if (uploadMessageAboveL != null && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        results[i] = uri;
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            // A null intent or empty selection delivers null to the page.
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }

    }

    /**
     * Returns false for a missing file and, through the catch, for a null path, because new
     * File(null) throws.
     */
    public static boolean hasFile(String path) {
        try {
            boolean result = false;
            File file = new File(path);
            if (file.exists()) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes raw image bytes to a new QR output file and broadcasts a media scan so the gallery
     * lists it. Input shorter than three bytes is ignored without a message.
     */
    public void byte2image(byte[] data) {
        if (data.length < 3) return;
        File imageFile = FileUtils.createOutputQRFile();
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            try {
                fos.write(data, 0, data.length);
            } finally {
                // Closing in finally releases the stream even when the write throws; the outer
                // catch then shows the error toast.
                fos.close();
            }
            Uri localUri = Uri.fromFile(imageFile);
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri));
            ViewUtils.showToastSuccess("已成功保存二维码");
        } catch (Exception error) {
            ViewUtils.showToastError("二维码保存错误");
            error.printStackTrace();
        }
    }

    /**
     * When the user is logged in, prepares cookies for the page and then loads it. When the user
     * is logged out, it opens login and finishes this screen.
     */
    private void loadurl(String url) {
        isclose = false;
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (ViewUtils.isLogin(this)) {

            String host = Uri.parse(url).getHost();
            String endHost = Uri.parse(getString(R.string.end_point)).getHost();
            // The host must equal the configured endpoint's host, the fixed storefront host, or a
            // subdomain of it. A URL without a host never matches.
            boolean trustedHost = host != null && (host.equals(endHost) || host.equals("storefront.example") || host.endsWith(".storefront.example"));
            if (trustedHost && (url.contains("t_login") || url.contains("storefront.example") || url.startsWith(getString(R.string.end_point)))) {
                User user = UserCache.getInstance().getUser();
                // Existing cookies are cleared first, then the phone, token and Path entries are
                // set for this URL, and sync flushes them to storage.
                cookieManager.removeAllCookie();
                cookieManager.setCookie(url, "phone=" + user.getCellphone());
                cookieManager.setCookie(url, "token=" + SPUtils.getObject("token",""));
                cookieManager.setCookie(url, "Path=/");
                CookieSyncManager.getInstance().sync();
            }
        } else {
            ViewUtils.goLogin(this);
            finish();
        }
        mWebView.loadUrl(url);
    }


    /**
     * Bus codes: 10000 finishes the screen, 108273 shows the loading dialog and 108274 hides it.
     * Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent event) {
        if (event.what == 10000) {
            finish();
        } else if (event.what == 108273) {
            showDialog();
        } else if (event.what == 108274) {
            hideDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            // pauseTimers is global to all WebViews in the process, so onResume must call
            // resumeTimers to restart them.
            mWebView.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.resumeTimers();
            mWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown stops loading, drops history and cache, then destroys the WebView. The bus
        // unregistration runs even when onCreate finished early.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.pauseTimers();
            mWebView.destroy();
        }
        RxBus.getDefault().unregister(this);

    }

    /**
     * Creates images/upload.jpg under the app base path and asks the camera to write there. The
     * same path goes into cameraFielPath for the fallback, and each capture reuses that file name.
     */
    private void takeCamera() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFielPath = FileUtils.BASE_FILE_PATH + File.separator + "images/upload.jpg";
        Uri uri = Uri.fromFile(FileUtils.createFile(FileUtils.BASE_FILE_PATH + File.separator + "images", "upload.jpg"));
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(openCameraIntent, FILE_CAMERA_RESULT_CODE);
    }

    /**
     * Methods exposed to page script as window.android. WebView invokes them on a background
     * thread, so view and activity work is posted to handler by message code.
     */
    public class LoadImg {
        @JavascriptInterface
        public void openGoods(String id) {
            // Uses the application context, which is not an activity, so NEW_TASK is required to
            // start the activity.
            Intent intent = new Intent(BaseApplication.getContext(), CommodityDetailsActicvity.class);
            intent.putExtra("goodsId", id);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getContext().startActivity(intent);
        }

        @JavascriptInterface
        public void CloseWeb() {
            finish();

        }

        @JavascriptInterface
        public void goShoping() {
            Message msg = Message.obtain();
            msg.what = 123;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void goWallet() {
            Message msg = Message.obtain();
            msg.what = 126;
            handler.sendMessage(msg);

        }

        @JavascriptInterface
        public void share(String s) {
            // Parses the JSON payload. Type 1 becomes handler code 0 (WeChat friend) and type 2
            // becomes code 1 (moments). Types 3 and 4 share to QQ directly from this thread. Other
            // numbers do nothing, and a missing or non-numeric type makes Integer.valueOf throw.
            JSONObject obj = JSON.parseObject(s);
            Message msg = Message.obtain();
            msg.obj = obj;
            switch (Integer.valueOf(obj.getString("type"))) {
                case 1://微信好友
                    msg.what = 0;
                    handler.sendMessage(msg);
                    break;
                case 2://微信朋友圈
                    msg.what = 1;
                    handler.sendMessage(msg);
                    break;
                case 3://QQ好友
                    ShareToQQ.getInstance(WebActivity.this).shareTextToFriend(obj.getString("title"), obj.getString("content"), obj.getString("url"), obj.getString("img"));
                    // The presenter receives the QR share outcome once the share has been started.
                    ShareToQQ.getInstance(WebActivity.this).setShareListener(shareCompletePresenter);

                    break;
                case 4://QQ空间
                    ShareToQQ.getInstance(WebActivity.this).shareTextToZone(obj.getString("title"), obj.getString("content"), obj.getString("url"), obj.getString("img"));
                    ShareToQQ.getInstance(WebActivity.this).setShareListener(shareCompletePresenter);

                    break;
            }
        }

        @JavascriptInterface
        public void saveImage(String s) {
            // Decodes the Base64 string from the page and saves the bytes as an image through
            // byte2image.
            byte[] sss = Base64.decode(s);
            byte2image(sss);
        }

        @JavascriptInterface
        public void setNavbarText(String text) {
            Message msg = Message.obtain();
            msg.what = 101;
            msg.obj = text;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void goGoodsDetail(String id) {
            Message msg = Message.obtain();
            msg.what = 124;
            msg.obj = id;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void goGoodsCategory(String id) {
            Message msg = Message.obtain();
            msg.what = 125;
            msg.obj = id;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void goInvite() {
            Message msg = Message.obtain();
            msg.what = 130;
            handler.sendMessage(msg);
        }
    }

    /**
     * Created without a Looper argument, so it binds to the main thread that builds the activity.
     * Bridge methods post here to touch views and start screens.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    tv_title.setText((String) msg.obj);
                    break;
                case 130:
                    // Code 130 shows the member share image window anchored to the root view.
                    new SingleImageShareWindow(view, null, ApiConfig.MEMBER_SHARE_IMG_API);
                    break;
                case 123:
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    intent.putExtra("needChange", true);
                    startActivity(intent);
                    break;
                case 124:
                    Intent intent1 = new Intent(mActivity, CommodityDetailsActicvity.class);
                    intent1.putExtra("goodsId", (String) msg.obj);
                    startActivity(intent1);
                    break;
                case 125:
                    // Code 125 behaves like 123 but also passes the category id to MainActivity.
                    Intent intent2 = new Intent(mActivity, MainActivity.class);
                    intent2.putExtra("needChange", true);
                    intent2.putExtra("category_id", (String) msg.obj);
                    startActivity(intent2);
                    break;
                case 126:
                    Intent intent3 = new Intent(mActivity, WalletActivity.class);
                    startActivity(intent3);
                    break;
                default:
                    // Codes 0 and 1 come from share. The WeChat install check runs first, then the
                    // share runs on a new thread with the JSON payload from msg.obj.
                    if (!APKUtils.isWeixinAvilible(WebActivity.this)) {
                        ViewUtils.showToastError("你还没有安装微信，请先安装微信");
                        return false;
                    }
                    new Thread(new MyRunnable(msg.what, (JSONObject) msg.obj)).start();
                    break;
            }
            return false;
        }
    });

    private void initView() {
        imageUrls = new ArrayList<>();
        mProgressBar = (ProgressBar) findView(R.id.progress_bar);
        mWebView = (WebView) findView(R.id.webView);
        tv_back = (TextView) findView(R.id.tv_back);
        tv_title = (TextView) findView(R.id.tv_title);
        tv_tight = (TextView) findView(R.id.tv_tight);
        titleBar = findViewById(R.id.rl_title_bar);
        // The "hideTitle" extra, false by default, removes the whole title bar.
        if (getIntent().getBooleanExtra("hideTitle", false)) {
            titleBar.setVisibility(View.GONE);
        }
        tv_title.setText(title);
        WebSettings webSettings = mWebView.getSettings();
        //设置支持javascript
        webSettings.setJavaScriptEnabled(true);
        //是否允许访问文件
        webSettings.setAllowFileAccess(false);
        //是否使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        //是否缓存文件
        webSettings.setAppCacheEnabled(false);
        //是否启用DOM存储
        webSettings.setDomStorageEnabled(true);
        // Wide viewport is off, so the page lays out at the WebView's own width.
        webSettings.setUseWideViewPort(false);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(false);
        //设置是否支持缩放
        webSettings.setSupportZoom(false);
        //是否显示缩放
        webSettings.setDisplayZoomControls(false);
        mWebView.setWebChromeClient(new WebChromeClient() {
            //获取网站标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            //获取加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 percent and shown again for any lower value, so a new
                // navigation brings it back.
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {

                    mProgressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            // For Android 5.0
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {

                // Stores the page callback and shows an action sheet: position 0 opens the camera,
                // 1 opens the gallery, and cancel delivers null. Returning true tells WebView that
                // the request is handled.
                uploadMessageAboveL = filePathCallback;
                new AlertView(null, null, "取消", null,
                        new String[]{"拍照", "从相册中选择"},
                        WebActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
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
        // 解决一些4.2以下版本webView android 和 js 互调用接口的安全漏洞
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Runs on API levels 10 through 16 only.
            fixWebView();
        }

        // Closes the screen regardless of page history.
        tv_tight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is copied before goBack, so the index tested is the one from before
                // going back. Index 0 means the first page, so the screen finishes; in inline-HTML
                // mode isclose finishes it at once.
                WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
                mWebView.goBack();
                if (webBackForwardList.getCurrentIndex() == 0 || isclose) {
                    if (null != mWebView) {
                        finish();
                    }
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key walks page history and finishes when the URL afterwards equals the
        // starting url. With no history, the default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            if (mWebView.getUrl().equals(url)){
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fixWebView() {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

    /**
     * The dialog is created on first use and then reused, so repeated show events do not stack
     * dialogs.
     */
    protected void showDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    protected void hideDialog() {
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
    }

    @Override
    public void shareCompleresult(BaseBean data) {

    }


    /**
     * Runs a WeChat share off the main thread. Type 0, from page type 1, passes false to
     * shareText; any other type, from page type 2, passes true.
     */
    private class MyRunnable implements Runnable {
        private JSONObject obj;
        private int type;

        private MyRunnable(int i, JSONObject obj) {
            this.obj = obj;
            this.type = i;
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

    /**
     * On success it reports completion to the presenter, then shows the toast through
     * runOnUiThread.
     */
    OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onSuccess() {
            shareCompletePresenter.shareComplete();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WebActivity.this, getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onCancel() {
            Toast.makeText(WebActivity.this, getString(R.string.cancel_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFail(String errMsg) {
            Toast.makeText(WebActivity.this, errMsg, Toast.LENGTH_SHORT).show();
        }
    };

}
