package com.jalravel.webview;

import android.app.Activity;
import android.os.Bundle;

import com.jalravel.tbs.utils.X5WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * In-app page for the link in the "url" extra (the agreement links). Links followed on the page
 * open in it too; back closes it.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        X5WebView webView = new X5WebView(this);
        setContentView(webView);
        // The plain client keeps followed links inside this view. The view fills the whole screen
        // and is built in code with no layout file.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
