/*
 * Loads an interstitial ad and also acts as its interaction listener, so one object both delivers
 * the ad and forwards click, show and close events about it. As in the banner case, a
 * PreLoadAdStrategy, when present, receives load success and failure as bidding outcomes, and the
 * ad reaches the app only when onAdReceive is called. Without a strategy, onAdReceive runs
 * directly after the load. mAdInfo is shared by the load path and the interaction callbacks, and
 * release clears it, which silences later interaction events.
 */
package com.jaldavan.sdk.adapter.ks.listener;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.adapter.ks.data.InterstitialAdInfo;
import com.jaldavan.sdk.adapter.ks.listener.bid.AdError;
import com.jaldavan.sdk.adapter.ks.listener.bid.KsInterstitialAdBidding;
import com.jaldavan.sdk.adapter.ks.strategy.PreLoadAdStrategy;

import java.util.List;

/**
 *
 * 插屏广告监听器
 *
 */
public class InterstitialAdListener extends BaseAdListener<ADXiluInterstitialAdListener>
        implements KsLoadManager.InterstitialAdListener, KsInterstitialAd.AdInteractionListener {
    /**
     * Wrapper shared by delivery and interaction callbacks; each interaction callback checks it is
     * non-null before forwarding.
     */
    private InterstitialAdInfo mAdInfo;
    /**
     * Mute flag passed into the wrapper.
     */
    private boolean isMute;
    /**
     * Set only while a preload bid is pending; onAdReceive releases and clears it.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;

    public InterstitialAdListener(String posId, String platformPosId, ADXiluInterstitialAdListener l,
                                  boolean isMute, PreLoadAdStrategy strategy) {
        super(posId, platformPosId, l);
        this.isMute = isMute;
        this.mPreLoadAdStrategy = strategy;
    }

    @Override
    public void onError(int code, String msg) {
        // Errors go to the strategy while one is pending, otherwise straight to the app.
        if (mPreLoadAdStrategy != null) {
            // 注册失败上报的竞价信息
            mPreLoadAdStrategy.onError(new AdError(code, msg));
        } else {
            // 广告加载失败错误回调
            onAdFailed(code, msg);
        }
    }

    @Override
    public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
        // Empty or null results use the same strategy-or-listener split as onError, with code
        // -20110.
        if (list == null || list.isEmpty()) {
            if (mPreLoadAdStrategy != null) {
                // 注册失败上报的竞价信息
                mPreLoadAdStrategy.onError(new AdError(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a"));
            } else {
                // 广告加载失败错误回调
                onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
            }
            return;
        }
        // 广告加载完成
        if (getAdListener() != null) {
            KsInterstitialAd ksInterLacementAd = list.get(0);
            // The interaction listener is registered before wrapping, so clicks, shows and closes
            // on this ad call back into this object.
            ksInterLacementAd.setAdInteractionListener(this);
            mAdInfo = new InterstitialAdInfo(getPlatformPosId(), isMute);
            mAdInfo.setAdapterAdInfo(ksInterLacementAd);
            // Bidding is applied to the wrapper before onSuccess, so mAdInfo is complete if the
            // strategy calls onAdReceive from inside onSuccess.
            if (mPreLoadAdStrategy != null) {
                // 注册被竞胜的上报的竞价信息
                KsInterstitialAdBidding ksInterstitialAdBidding = new KsInterstitialAdBidding(ksInterLacementAd);
                // 应用竞价并上报
                mAdInfo.applyBidding(ksInterstitialAdBidding);
                mPreLoadAdStrategy.onSuccess(ksInterstitialAdBidding);
            } else {
                // 分发返回广告数据
                onAdReceive();
            }
        }
    }

    /**
     * 具体的广告实例回调
     */
    public void onAdReceive() {
        // After the strategy is cleared, later load callbacks take the direct path.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        // 广告加载完成
        if (getAdListener() != null) {
            // 返回的广告数据为空时，广告加载失败错误回调
            if (mAdInfo != null) {
                // 分发返回广告数据
                getAdListener().onAdReceive(mAdInfo);
                // Ready follows receive immediately, for the same wrapper.
                getAdListener().onAdReady(mAdInfo);
            } else {
                // 广告加载失败错误回调
                onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // Once the wrapper is null, the click, show and close callbacks below forward nothing.
        if (mAdInfo != null) {
            mAdInfo.release();
        }
        mAdInfo = null;
    }

    /**
     * Click maps to onAdClick for the stored wrapper.
     */
    @Override
    public void onAdClicked() {
        // 广告点击时的回调
        if ((getAdListener() != null) && (mAdInfo != null)) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    /**
     * Dismiss, video play, skip and video end events are received but produce no app event.
     */
    @Override
    public void onPageDismiss() {

    }

    @Override
    public void onVideoPlayError(int i, int i1) {

    }

    @Override
    public void onSkippedAd() {

    }

    @Override
    public void onVideoPlayEnd() {

    }

    @Override
    public void onVideoPlayStart() {

    }

    /**
     * Show maps to onAdExpose.
     */
    @Override
    public void onAdShow() {
        // 广告展示时的回调
        if ((getAdListener() != null) && (mAdInfo != null)) {
            getAdListener().onAdExpose(mAdInfo);
        }
    }

    /**
     * Close maps to onAdClose.
     */
    @Override
    public void onAdClosed() {
        // 广告关闭时的回调
        if ((getAdListener() != null) && (mAdInfo != null)) {
            getAdListener().onAdClose(mAdInfo);
        }
    }

    /**
     * The request result code is ignored.
     */
    @Override
    public void onRequestResult(int i) {

    }
}
