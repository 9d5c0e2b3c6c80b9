package com.jaldavan.sdk.adapter.gdt.listener;

import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.adapter.gdt.data.BannerAdInfo;
import com.jaldavan.sdk.adapter.gdt.strategy.PreLoadAdStrategy;

/**
 *
 * banner广告监听器
 *
 */
public class BannerAdListener extends BaseAdListener<ADXiluBannerAdListener> implements UnifiedBannerADListener {
    private UnifiedBannerView mBannerView;
    private BannerAdInfo mAdInfo;
    /**
     * When non-null, load results go to the strategy instead of the outer listener, and
     * onAdReceive clears it so later callbacks dispatch directly.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;

    public BannerAdListener(String posId, String platformPosId, ADXiluBannerAdListener listener, PreLoadAdStrategy strategy) {
        super(posId, platformPosId, listener);
        mPreLoadAdStrategy = strategy;
    }

    /**
     * This must be set before loadAD, or no ad info is built when the banner arrives.
     */
    public void setBannerView(UnifiedBannerView bannerView) {
        mBannerView = bannerView;
    }

    @Override
    public void onADReceive() {
        // With no outer listener or no banner view, the received ad is dropped, and neither the
        // strategy nor the listener hears of it.
        if (getAdListener() == null || mBannerView == null) {
            return;
        }
        // The banner fills the container's width at its own height.
        mAdInfo = new BannerAdInfo(getPlatformPosId(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAdInfo.setAdapterAdInfo(mBannerView);
        // The banner's GDT price is kept for bidding.
        mAdInfo.setBidEcpm(mBannerView.getECPM());
        mAdInfo.setAdListener(getAdListener());
        // With a strategy, the strategy decides when onAdReceive delivers the ad. Without one, it
        // is delivered at once.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onBannerSuccess(mBannerView);
        } else {
            onAdReceive();
        }
    }

    @Override
    public void onNoAD(AdError error) {
        if (mPreLoadAdStrategy != null) {
            // The failing banner view goes to the strategy; without a strategy, only the code and
            // message are reported.
            mPreLoadAdStrategy.onError(error, mBannerView);
        } else {
            onAdFailed(error.getErrorCode(), error.getErrorMsg());
        }
    }

    /**
     * BannerAdInfo reports the exposure once the banner is visible in its container.
     */
    @Override
    public void onADExposure() {
    }

    @Override
    public void onADClicked() {
        // Clicks and closes that come before onADReceive has built the info are dropped.
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    @Override
    public void onADClosed() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClose(mAdInfo);
        }
    }

    @Override
    public void onADLeftApplication() {
    }

    /**
     * 具体的广告实例回调
     */
    public void onAdReceive() {
        // The strategy is released before dispatch so a second call goes straight to the outer
        // listener and does not report the bid again.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() == null) {
            return;
        }
        if (mAdInfo != null) {
            getAdListener().onAdReceive(mAdInfo);
        } else {
            // No info exists when the banner view was not set at receive time or the listener was
            // released.
            onAdFailed(-20110, "返回的广告数据为空");
        }
    }

    @Override
    public void release() {
        super.release();
        if (mAdInfo != null) {
            mAdInfo.release();
            mAdInfo = null;
        }
        // This listener owns the banner view and destroys it after releasing the info.
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
    }
}
