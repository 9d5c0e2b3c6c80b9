package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;

/**
 * 插屏广告监听器
 */
public interface ADXiluInterstitialAdListener extends ADXiluAdInfoListener<ADXiluInterstitialAdInfo> {

    /**
     * 广告数据准备完成回调
     * @param ad 广告数据
     */
    void onAdReady(final ADXiluInterstitialAdInfo ad);
}
