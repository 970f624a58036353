/*
 * WebViewClient that handles every link click itself. It clears the cookie store, adds phone,
 * token and path cookies for the app's own pages when a user is logged in, then loads the URL in
 * the same WebView. After each page loads, it runs a script that routes image taps to a JavaScript
 * object named imagelistener. SSL errors cancel the load, while HTTP and resource errors are
 * logged.
 */
package com.talrerix.dms.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrerix.dms.activity.NoLoginWebActivity;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;

/**
 * Keeps link navigation inside the WebView, passes the logged-in user's phone and token to own
 * pages as cookies, and makes page images open through the "imagelistener" bridge.
 */
public class MyWebViewClient extends WebViewClient {

    /**
     * Used as the context for CookieSyncManager and for the login check.
     */
    private Activity activity;

    public MyWebViewClient(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // JavaScript is enabled at both page start and page finish so the injected script below
        // can run.
        view.getSettings().setJavaScriptEnabled(true);
        super.onPageFinished(view, url);
        addImageClickListener(view);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        view.getSettings().setJavaScriptEnabled(true);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Every navigation first clears all cookies, so a page that is not one of the app's own,
        // or any page while logged out, loads with none.
        cookieManager.removeAllCookie();

        // Cookies are set only when both the login check and the own-page check pass.
        if (ViewUtils.isLogin(activity) && NoLoginWebActivity.isOwnPage(url)) {
            String phone = "phone=" + UserCache.getInstance().getUser().getCellphone();
            cookieManager.setCookie(url, phone);
            // The token is read from SPUtils with an empty default, which gives "token=" when none
            // is stored.
            String token = "token=" + SPUtils.getObject("token", "");
            cookieManager.setCookie(url, token);
            cookieManager.setCookie(url, "Path=/");
            // Pushes the cookies to storage before the load starts.
            CookieSyncManager.getInstance().sync();
        }
        view.loadUrl(url);
        // Returning true tells the WebView that this method handled the URL, which it has just
        // loaded itself.
        return true;
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        Log.e("error", errorResponse.toString());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The load is cancelled on any certificate error, so the page is not shown.
        sslErrorHandler.cancel();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // This callback exists from API 23, as the TargetApi annotation marks.
        Log.e("error", error.getDescription().toString());
    }

    private void addImageClickListener(WebView webView) {
        // Runs once per finished page, so only img elements present at that moment get the
        // handler. Each tap passes the image src to window.imagelistener.openImage, which works
        // only when that object is exposed to the page.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    objs[i].onclick=function()   " +
                "   {          " +
                "window.imagelistener.openImage(this.src);     " +
                "    }  }" +
                "})()");
    }
}
