/*
 * Callbacks a preload strategy receives for each GDT ad type's load result, for a load error, and
 * for release.
 */
package com.jaldavan.sdk.adapter.gdt.strategy;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.pi.LADI;
import com.qq.e.comm.util.AdError;

public interface PreLoadAdStrategy {

    void onSuccess(SplashAD ad);

    void onSuccess(LADI ladi);

    void onSuccess(NativeExpressADView view);

    void onBannerSuccess(UnifiedBannerView unifiedBannerView);

    /**
     * The LADI may be null when the failed load was not a LADI ad.
     */
    void onError(AdError error, LADI ladi);

    void release();
}
