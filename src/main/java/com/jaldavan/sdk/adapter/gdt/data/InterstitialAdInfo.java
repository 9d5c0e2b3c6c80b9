package com.jaldavan.sdk.adapter.gdt.data;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;

/**
 * <p>
 * 广告融合 优量汇插屏广告业务实现类：内容尺寸为1时是半屏插屏，否则是全屏插屏
 * </p>
 */
public class InterstitialAdInfo extends BaseAdInfo<ADXiluInterstitialAdListener, UnifiedInterstitialAD> implements
        ADXiluInterstitialAdInfo {
    private boolean isShown;
    /**
     * Fixed at construction. 1 selects show, any other value selects showFullScreenAD.
     */
    private int contentSize;

    public InterstitialAdInfo(String adPositionId, int contentSize) {
        super(adPositionId);
        this.contentSize = contentSize;
    }

    @Override
    public void showInterstitial(Activity activity) {
        // An instance shows at most once. hasShown blocks repeat calls after the first successful
        // pass.
        if (activity == null || isReleased() || !isReady() || null == getAdapterAdInfo() || hasShown() || hasExpired()) {
            return;
        }
        // Marked before the SDK call, so a repeated call cannot show twice.
        isShown = true;
        // Shown the way it was loaded: loadAD for content size 1, loadFullScreenAD otherwise.
        if (1 == contentSize) {
            getAdapterAdInfo().show(activity);
        } else {
            getAdapterAdInfo().showFullScreenAD(activity);
        }
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        // The listener that loaded the ad destroys it; here the reference is only dropped.
        setAdapterAdInfo(null);
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public boolean isReady() {
        // Always true, and hasExpired is always false.
        return true;
    }

}
