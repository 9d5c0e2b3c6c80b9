// Stand-in for Meishu's SplashAdEventListener: the answer to a splash load, and how the shown ad
// counts down and ends.
package com.meishu.sdk.core.ad.splash;

import com.meishu.sdk.core.ad.IAdEventListener;

public interface SplashAdEventListener extends IAdEventListener<ISplashAd> {
    void onAdPresent(ISplashAd ad);

    void onAdTick(long millisUntilFinished);

    void onAdSkip(ISplashAd ad);

    void onAdTimeOver(ISplashAd ad);
}
