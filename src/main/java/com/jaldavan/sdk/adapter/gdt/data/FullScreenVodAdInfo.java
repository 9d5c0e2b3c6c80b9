package com.jaldavan.sdk.adapter.gdt.data;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.jaldavan.sdk.ad.data.ADXiluFullScreenVodAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;

/**
 * GDT full-screen video: a UnifiedInterstitialAD loaded with loadFullScreenAD. FullScreenVodAdListener
 * reports its events.
 */
public class FullScreenVodAdInfo extends BaseAdInfo<ADXiluFullScreenVodAdListener, UnifiedInterstitialAD>
        implements ADXiluFullScreenVodAdInfo {

    /**
     * Set on the first show and never reset, so an instance shows only once.
     */
    private boolean isShown;

    public FullScreenVodAdInfo(String platformPosId) {
        super(platformPosId);
    }

    @Override
    public void showFullScreenVod(Activity activity) {
        // Showing works only once, needs an activity and a loaded ad, and marks the ad shown
        // before handing it off.
        if (activity != null && !isReleased() && isReady() && getAdapterAdInfo() != null && !hasShown() && !hasExpired()) {
            isShown = true;
            getAdapterAdInfo().showFullScreenAD(activity);
        }
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public boolean isReady() {
        // Always true, and hasExpired is always false, so only the other checks can block a show.
        return true;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        // Only the reference is dropped; destroy is not called here.
        setAdapterAdInfo(null);
    }
}
