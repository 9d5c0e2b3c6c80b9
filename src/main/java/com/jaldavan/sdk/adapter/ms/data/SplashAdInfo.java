/*
 * Wraps a splash ad object behind the ADXilu splash interface and shows it at most once into an
 * ADXilu splash container, which also receives the ad listener.
 */
package com.jaldavan.sdk.adapter.ms.data;

import com.meishu.sdk.core.ad.splash.ISplashAd;
import com.jaldavan.sdk.ad.data.ADXiluSplashAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.widget.ADXiluSplashAdContainer;

public class SplashAdInfo extends BaseAdInfo<ADXiluSplashAdListener, ISplashAd>
        implements ADXiluSplashAdInfo {

    private boolean isShown;

    public SplashAdInfo(String posId) {
        super(posId);
    }

    @Override
    public void showSplash(ADXiluSplashAdContainer container) {
        if (container == null || isReleased() || getAdapterAdInfo() == null || hasShown() || hasExpired()) {
            return;
        }
        // The custom skip view and all children are removed before the ad is drawn, then a skip
        // view is forced back in and the platform skip view id is registered.
        container.removeCustomSkipView();
        container.setSplashAdListener(getAdListener());
        container.removeAllViews();
        getAdapterAdInfo().showAd(container);
        container.forceAddSkipView();
        container.setPlatformSkipViewIds("ms_skipView");
        isShown = true;
    }

    @Override
    public String getMaterialId() {
        return getPlatformPosId();
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public boolean isReady() {
        // Always ready; showSplash itself checks for a missing ad, release and a previous show.
        return true;
    }
}
