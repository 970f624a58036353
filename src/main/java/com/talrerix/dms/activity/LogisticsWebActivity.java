/*
 * Shows the page named by an intent extra in a WebView with JavaScript and DOM storage enabled.
 * Link navigation stays inside the view, and back steps through the WebView's history first.
 */
package com.talrerix.dms.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrerix.dms.R;

/**
 * 物流信息 as a web page: the extras "url" (the page) and "title".
 */
public class LogisticsWebActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_web);
        initToolBar();
        setTitle(getIntent().getStringExtra("title"));

        mWebView = findView(R.id.wv_logistics);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history before it leaves the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView before the activity finishes tearing down.
        mWebView.destroy();
        super.onDestroy();
    }
}
