package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluAdInfo;

/**
 * 开屏广告监听
 */
public interface ADXiluSplashAdListener extends ADXiluAdInfoSkipListener<ADXiluAdInfo> {

    /**
     * 奖励回调
     */
    void onReward(final ADXiluAdInfo ad);

    /**
     * 开屏广告倒计时
     */
    void onADTick(final long millisUntilFinished);

}
