/*
 * Decides from the SDK's download-tip setting whether a download needs a confirmation prompt, and
 * supplies two ready-made confirm listeners. One listener shows a web-view dialog and the other an
 * activity-based dialog; both confirm the download directly if showing the dialog throws.
 */
package com.jaldavan.sdk.adapter.gdt.manager;

import android.app.Activity;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.adapter.gdt.utils.NetWorkUtil;
import com.jaldavan.sdk.adapter.gdt.widget.DownloadApkConfirmDialogActivity;
import com.jaldavan.sdk.adapter.gdt.widget.DownloadApkConfirmDialogWebView;

public class DownloadConfirmHelper {

    //0 不提示，1 按网络状态决定，2 始终提示
    public static boolean shouldShowDownloadConfirm() {
        int tip = ADXiluSdk.getInstance().getDownloadTip();
        if (tip == 0) return false;
        // Mode 1 prompts only when the device is not on Wi-Fi.
        if (tip == 1) {
            return !NetWorkUtil.isWifi();
        }
        // Any value other than 0, 1 or 2 ends here and yields false.
        return tip == 2;
    }

    public static final DownloadConfirmListener webViewConfirmListener =
            new DownloadConfirmListener() {
                @Override
                public void onDownloadConfirm(Activity activity, int i, String s,
                                              DownloadConfirmCallBack downloadConfirmCallBack) {
                    // If building or showing the dialog throws, the catch calls onConfirm so the
                    // callback still gets an answer instead of none.
                    try {
                        new DownloadApkConfirmDialogWebView(activity, s, downloadConfirmCallBack).show();

                    } catch (Exception e) {
                        //兜底处理
                        downloadConfirmCallBack.onConfirm();
                    }
                }
            };

    public static final DownloadConfirmListener activityConfirmListener =
            new DownloadConfirmListener() {
                @Override
                public void onDownloadConfirm(Activity activity, int i, String s,
                                              DownloadConfirmCallBack downloadConfirmCallBack) {
                    // The activity dialog is opened through a static call with the same activity,
                    // string and callback as the web-view variant.
                    try {
                        DownloadApkConfirmDialogActivity.show(activity, s, downloadConfirmCallBack);

                    } catch (Exception e) {
                        //兜底处理
                        downloadConfirmCallBack.onConfirm();
                    }
                }
            };
}
