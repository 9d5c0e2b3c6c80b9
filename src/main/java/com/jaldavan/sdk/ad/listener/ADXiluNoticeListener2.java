package com.jaldavan.sdk.ad.listener;

/**
 * 站内弹窗监听器
 */
public interface ADXiluNoticeListener2 {

    /**
     * 相关广告 自动消失的回调
     */
    void onAutoDismiss();

    /**
     * 相关广告 手动消失的回调
     */
    void onManuallyDismiss();
}
