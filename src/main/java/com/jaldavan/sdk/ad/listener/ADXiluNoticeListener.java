package com.jaldavan.sdk.ad.listener;

/**
 * 站内弹窗监听器
 */
public interface ADXiluNoticeListener {

    /**
     * 相关广告 点击回调
     * @param isDownload 是否是下载类型广告
     */
    void onClick(final boolean isDownload);

    /**
     * 相关广告 自动消失的回调
     */
    void onAutoDismiss();

    /**
     * 相关广告 手动消失的回调
     */
    void onManuallyDismiss();
}
