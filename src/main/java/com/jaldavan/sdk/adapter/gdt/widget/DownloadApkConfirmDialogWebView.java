package com.jaldavan.sdk.adapter.gdt.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.jaldavan.sdk.adapter.gdt.R;

/**
 * Asks the user to confirm an app download that a click on a GDT app ad starts: the app's
 * information page (infoUrl) in a web view, with a confirm button and a close mark.
 */
public class DownloadApkConfirmDialogWebView extends Dialog {
    private final String mUrl;
    private DownloadConfirmCallBack mCallBack;
    private WebView mWebView;
    private View mProgressBar;
    private View mReloadButton;

    public DownloadApkConfirmDialogWebView(Context context, String infoUrl, DownloadConfirmCallBack callBack) {
        // A full-screen style, so the information page fills the screen.
        super(context, R.style.adxilu_gdt_DownloadConfirmDialogFullScreen);
        mUrl = infoUrl;
        mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adxilu_gdt_download_confirm_dialog);
        mWebView = findViewById(R.id.adxilu_gdt_download_confirm_content);
        mProgressBar = findViewById(R.id.adxilu_gdt_download_confirm_progress_bar);
        mReloadButton = findViewById(R.id.adxilu_gdt_download_confirm_reload_button);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This also runs after a failed load, so the progress bar never stays up.
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a main-page failure offers reload. A failed sub-resource leaves the page as
                // it is.
                if (request.isForMainFrame()) {
                    mProgressBar.setVisibility(View.GONE);
                    mReloadButton.setVisibility(View.VISIBLE);
                }
            }
        });
        mReloadButton.setOnClickListener(v -> {
            mReloadButton.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mWebView.reload();
        });
        findViewById(R.id.adxilu_gdt_download_confirm_confirm).setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.onConfirm();
                // The callback is cleared after the first answer, so GDT hears one answer only,
                // even after a double tap.
                mCallBack = null;
            }
            // dismiss, not cancel, so the cancel listener does not also decline.
            dismiss();
        });
        // The close mark uses cancel, so it goes through the cancel listener below.
        findViewById(R.id.adxilu_gdt_download_confirm_close).setOnClickListener(v -> cancel());
        // Closing in any other way (back, close mark) declines the download.
        setOnCancelListener(dialog -> {
            if (mCallBack != null) {
                mCallBack.onCancel();
                mCallBack = null;
            }
        });
        // The page loads only after the handlers are set, so its first finish or error is caught.
        mWebView.loadUrl(mUrl);
    }
}
