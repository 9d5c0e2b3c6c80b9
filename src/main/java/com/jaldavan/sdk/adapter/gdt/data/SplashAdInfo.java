package com.jaldavan.sdk.adapter.gdt.data;

import com.qq.e.ads.splash.SplashAD;
import com.jaldavan.sdk.ad.data.ADXiluSplashAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.widget.ADXiluSplashAdContainer;

/**
 * Splash wrapper around the GDT SplashAD fetched by SplashAdListener or SplashZoomOutAdListener;
 * it shows once into an ADXiluSplashAdContainer. The listener, not this info, reports the ad's
 * events.
 */
public class SplashAdInfo extends BaseAdInfo<ADXiluSplashAdListener, SplashAD> implements ADXiluSplashAdInfo {

    private boolean isShown;

    public SplashAdInfo(String platformPosId) {
        super(platformPosId);
    }

    @Override
    public void showSplash(ADXiluSplashAdContainer container) {
        // Returns without a callback when the container or ad is missing, or the info is released
        // or shown.
        if (container == null || isReleased() || getAdapterAdInfo() == null || hasShown() || hasExpired()) {
            return;
        }
        // Set before showing, so a second call returns early even if showing throws.
        isShown = true;
        // GDT draws its own skip button and countdown, so the SDK's skip view is taken away.
        container.removeCustomSkipView();
        getAdapterAdInfo().showAd(container);
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public boolean isReady() {
        // Ready only while the ad is held, not released, and not yet shown.
        return getAdapterAdInfo() != null && !isReleased() && !hasShown();
    }

    @Override
    public String getMaterialId() {
        // The material id is the platform position id, so every ad of one position shares it.
        return getPlatformPosId();
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        // The SplashAD is only dropped, not destroyed; showSplash and isReady then see null.
        setAdapterAdInfo(null);
    }

    @Override
    public boolean hasExpired() {
        return false;
    }
}
