package com.jaldavan.sdk.adapter.gdt.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

/**
 * The download confirmation of DownloadApkConfirmDialogWebView in a page of its own, for a caller
 * that cannot show a dialog over its activity. It closes with the dialog.
 */
public class DownloadApkConfirmDialogActivity extends Activity {
    private static final String EXTRA_URL = "url";
    /**
     * The answer goes back to GDT through this callback, which an Intent cannot carry.
     */
    private static DownloadConfirmCallBack sCallBack;

    public static void show(Activity activity, String url, DownloadConfirmCallBack callBack) {
        // Only one callback can be pending. A second show before the first page is created
        // replaces it.
        sCallBack = callBack;
        activity.startActivity(new Intent(activity, DownloadApkConfirmDialogActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadApkConfirmDialogWebView dialog = new DownloadApkConfirmDialogWebView(this,
                getIntent().getStringExtra(EXTRA_URL), sCallBack);
        // The static field is cleared once the dialog holds the callback. A recreated page gets
        // null, and its buttons then answer nothing.
        sCallBack = null;
        // Dismissing the dialog in any way also finishes this page.
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }
}
