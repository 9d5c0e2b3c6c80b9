/*
 * Turns banner load results from KsLoadManager into events for the app's ADXiluBannerAdListener,
 * taking one of two paths. When a PreLoadAdStrategy is supplied, load success and failure go to
 * that strategy as bidding outcomes, and the banner is handed over only when onAdReceive is
 * called. Without a strategy, onBannerAdLoad calls onAdReceive itself, and errors go straight to
 * onAdFailed. The loaded banner is wrapped in a BannerAdInfo kept in mAdInfo, which onAdReceive
 * delivers and release frees.
 */
package com.jaldavan.sdk.adapter.ks.listener;

import com.kwad.sdk.api.KsBannerAd;
import com.kwad.sdk.api.KsLoadManager;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.adapter.ks.data.BannerAdInfo;
import com.jaldavan.sdk.adapter.ks.listener.bid.AdError;
import com.jaldavan.sdk.adapter.ks.listener.bid.KsBannerAdBidding;
import com.jaldavan.sdk.adapter.ks.strategy.PreLoadAdStrategy;

/**
 *
 * banner广告监听器
 *
 */
public class BannerAdListener extends BaseAdListener<ADXiluBannerAdListener> implements KsLoadManager.BannerAdListener {
    /**
     * Wrapper built on a successful load; it stays null until then and again after release, and
     * onAdReceive reports the -20110 failure while it is null.
     */
    private BannerAdInfo mAdInfo;
    /**
     * While non-null, load outcomes are routed here instead of the app listener; onAdReceive
     * releases and clears it, so it serves a single load.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;

    public BannerAdListener(String posId, String platformPosId, ADXiluBannerAdListener listener, PreLoadAdStrategy strategy) {
        super(posId, platformPosId, listener);
        this.mPreLoadAdStrategy = strategy;
    }

    @Override
    public void onError(int code, String msg) {
        // Both branches report the same code and message; only the receiver differs.
        if (mPreLoadAdStrategy != null) {
            // 注册失败上报的竞价信息
            mPreLoadAdStrategy.onError(new AdError(code, msg));
        } else {
            // 广告加载失败错误回调
            onAdFailed(code, msg);
        }
    }

    @Override
    public void onBannerAdLoad(KsBannerAd ksBannerAd) {
        // A null banner follows the else branch and reports -20110 through the same
        // strategy-or-listener split as onError.
        if (ksBannerAd != null) {
            // With no app listener, a non-null banner is dropped: no wrapper is built and neither
            // the strategy nor onAdFailed is called.
            if (getAdListener() != null) {
                mAdInfo = new BannerAdInfo(getPlatformPosId());
                mAdInfo.setAdListener(getAdListener());
                mAdInfo.setAdapterAdInfo(ksBannerAd);
                // mAdInfo is fully built and carries its bidding before onSuccess runs, so a
                // strategy that calls onAdReceive from inside onSuccess finds the wrapper ready.
                if (mPreLoadAdStrategy != null) {
                    // 注册被竞胜的上报的竞价信息
                    KsBannerAdBidding ksBannerAdBidding = new KsBannerAdBidding(ksBannerAd);
                    // 应用竞价并上报
                    mAdInfo.applyBidding(ksBannerAdBidding);
                    mPreLoadAdStrategy.onSuccess(ksBannerAdBidding);
                } else {
                    // 分发返回广告数据
                    onAdReceive();
                }
            }
        } else {
            if (mPreLoadAdStrategy != null) {
                // 注册失败上报的竞价信息
                mPreLoadAdStrategy.onError(new AdError(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a"));
            } else {
                // 广告加载失败错误回调
                onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
            }
        }
    }

    @Override
    public void release() {
        // Nulling the field afterwards makes a repeated release skip the wrapper.
        super.release();
        if (mAdInfo != null) {
            mAdInfo.release();
        }
        mAdInfo = null;
    }

    /**
     * 具体的广告实例回调
     */
    public void onAdReceive() {
        // Once the strategy is cleared, any later onError or onBannerAdLoad takes the direct,
        // no-strategy path.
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
            } else {
                // 广告加载失败错误回调
                onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
            }
        }
    }
}
