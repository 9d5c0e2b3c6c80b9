package com.jaldavan.sdk.core.adx.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldavan.sdk.core.R;
import com.jaldavan.sdk.core.adx.model.AdxAd;

/**
 * 打开 ADX 广告落地页的内置浏览器：返回键先回退网页，关闭键直接退出；
 * 非网页链接（应用跳转、下载）交给系统处理
 */
public class AdxWebActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_AD = "ad";

    private WebView mWebView;

    public static void start(Context context, String url, String title, AdxAd ad) {
        Intent intent = new Intent(context, AdxWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // The ad travels as a Parcelable and is read back with getParcelableExtra.
        intent.putExtra(EXTRA_AD, ad);
        // Starting an activity from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adxilu_activity_web);
        String url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        AdxAd ad = getIntent().getParcelableExtra(EXTRA_AD);
        // An explicit title wins. The ad title is used only when none was passed.
        if (TextUtils.isEmpty(title) && ad != null) {
            title = ad.getAdTitle();
        }
        final TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        final ProgressBar progressBar = findViewById(R.id.progress_bar);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());

        mWebView = findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Only http and https stay in the WebView. Any other scheme goes to the system,
                // and returning true stops the WebView from loading it.
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    return false;
                }
                openExternal(link);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // Once a title came from the intent or the ad, page titles never replace it. Otherwise the
        // bar follows the page title.
        final boolean fixedTitle = !TextUtils.isEmpty(title);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (!fixedTitle) {
                    titleView.setText(pageTitle);
                }
            }
        });
        // Downloads are not handled in the page. The link is opened with ACTION_VIEW instead.
        mWebView.setDownloadListener((link, userAgent, contentDisposition, mimetype, contentLength) -> openExternal(link));
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    private void openExternal(String link) {
        try {
            // When no activity handles the link, or starting it throws, the link is silently
            // dropped.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, while the close button finishes regardless.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // After destroy the WebView must not be used again.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
