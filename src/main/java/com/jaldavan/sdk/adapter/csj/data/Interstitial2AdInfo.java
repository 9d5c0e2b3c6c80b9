package com.jaldavan.sdk.adapter.csj.data;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.adapter.csj.listener.CustomDownloadListener;

/**
 * 穿山甲插屏广告信息：以全屏视频展示
 */
public class Interstitial2AdInfo extends BaseAdInfo<ADXiluInterstitialAdListener, TTFullScreenVideoAd>
        implements ADXiluInterstitialAdInfo, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    /**
     * Set before the platform show call, so any second showInterstitial does nothing, whatever the
     * first show's outcome.
     */
    private boolean isShown;

    public Interstitial2AdInfo(String codeId) {
        super(codeId);
    }

    @Override
    public void showInterstitial(Activity activity) {
        // Shows once, needs an activity and a loaded ad.
        if (activity != null && !isReleased() && isReady() && getAdapterAdInfo() != null && !hasShown() && !hasExpired()) {
            isShown = true;
            getAdapterAdInfo().showFullScreenVideoAd(activity);
        }
    }

    @Override
    public void onAdShow() {
        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (getAdListener() != null) {
            getAdListener().onAdClick(this);
        }
    }

    @Override
    public void onAdClose() {
        if (getAdListener() != null) {
            getAdListener().onAdClose(this);
        }
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onSkippedVideo() {
    }

    @Override
    public boolean isReady() {
        // Always ready and never expired, so showInterstitial is gated only by the activity,
        // release state, ad presence and the shown flag.
        return true;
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
    public void setAdapterAdInfo(TTFullScreenVideoAd adapterAdInfo) {
        super.setAdapterAdInfo(adapterAdInfo);
        if (adapterAdInfo != null) {
            // 交互类型4为下载类广告，设置下载监听
            if (4 == adapterAdInfo.getInteractionType()) {
                adapterAdInfo.setDownloadListener(new CustomDownloadListener());
            }
            // Set on every non-null ad passed in, so show, click and close callbacks reach this
            // object.
            adapterAdInfo.setFullScreenVideoAdInteractionListener(this);
        }
    }
}
