/*
 * Loads a splash ad through the Meishu SDK's SplashAdLoader by one of three routes: a direct
 * loadAd call, a parallel pre-load, or a bid. Each route fills the shared fields mAd,
 * mAdapterParams and mAdListener and then calls load(), which checks those fields and hands them
 * to innerLoad. The mPreLoadAdStrategy set by parallelLoad or bid is passed into the
 * SplashAdListener, so results reach the parallel or bid callback. A later load on the same
 * instance, while both strategy and listener are still set, replays the received ad instead of
 * sending a new request; release() clears both.
 */
package com.jaldavan.sdk.adapter.ms.loader;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.splash.SplashAdLoader;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.adapter.ms.listener.SplashAdListener;
import com.jaldavan.sdk.adapter.ms.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.ms.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.ms.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.ms.utils.AdPositionUtil;
import com.jaldavan.sdk.adapter.ms.utils.UIUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

public class MsSplashAdLoader implements ADXiluAdapterLoader<ADXiluSplashAd, ADXiluSplashAdListener>, ADXiluBidManager, ParallelAdLoadController {

    /**
     * The ad being filled; load() stops when ADXiluAdUtil reports it released or when it has no
     * container.
     */
    private ADXiluSplashAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluSplashAdListener mAdListener;
    /**
     * Created by the first real request in innerLoad and kept so that a later load can call
     * onAdReceive on it; only release() clears it.
     */
    private SplashAdListener mNativeListener;
    /**
     * Null on the plain loadAd route; otherwise a parallel or bid strategy that the native
     * listener is built with.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String platform, ADXiluParallelCallback parallelCallback) {
        // A null params object fails at once through the callback with platform "ms", so
        // parallelCallback itself must not be null.
        if (preLoadParams == null) {
            parallelCallback.onFailed("ms", "并行请求参数错误");
            return;
        }
        // The ad and listener are taken only when they have the splash types; otherwise the
        // earlier field values stay, and load() may stop on a null.
        if (preLoadParams.getXiluAd() instanceof ADXiluSplashAd) {
            mAd = (ADXiluSplashAd) preLoadParams.getXiluAd();
        }

        mAdapterParams = preLoadParams.getAdapterParams();
        if (preLoadParams.getListener() instanceof ADXiluSplashAdListener) {
            mAdListener = (ADXiluSplashAdListener) preLoadParams.getListener();
        }

        // The strategy must be set before load(), because innerLoad passes it into the new
        // SplashAdListener.
        mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(parallelCallback);
        load();
    }

    /**
     * Only stores the ad, params and listener for a later bid(); nothing is requested here, and a
     * null bidParams leaves the fields unchanged.
     */
    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String platform, ADXiluBidParams bidParams) {
        if (bidParams == null) {
            return;
        }

        if (bidParams.getXiluAd() instanceof ADXiluSplashAd) {
            mAd = (ADXiluSplashAd) bidParams.getXiluAd();
        }

        mAdapterParams = bidParams.getAdapterParams();
        if (bidParams.getListener() instanceof ADXiluSplashAdListener) {
            mAdListener = (ADXiluSplashAdListener) bidParams.getListener();
        }
    }

    @Override
    public void bid(ADXiluBidAdapterCallback callback) {
        // With no adapter params, the strategy gets null position info and id, and load() then
        // stops before any request.
        IBasePlatformPosInfo basePlatformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            basePlatformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, basePlatformPosInfo, posId, "splash");
        load();
    }

    @Override
    public void loadAd(ADXiluSplashAd ad, ADXiluAdapterParams adapterParams, ADXiluSplashAdListener listener) {
        // All three fields are replaced, but mPreLoadAdStrategy is left as it is, so a strategy
        // from an earlier bid still takes part.
        mAd = ad;
        mAdapterParams = adapterParams;
        mAdListener = listener;
        load();
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void release() {
        // Each part is released and then nulled, so a second release() does nothing and a later
        // load builds a fresh listener instead of replaying.
        if (mNativeListener != null) {
            mNativeListener.release();
            mNativeListener = null;
        }
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
    }

    private void load() {
        // Each guard returns without any callback, so a missing container, platform, position info
        // or listener makes the call a silent no-op.
        if (ADXiluAdUtil.isReleased(mAd)) {
            return;
        }
        if (mAd.getContainer() == null) {
            return;
        }
        if (mAdapterParams == null || mAdapterParams.getPlatform() == null || mAdapterParams.getPlatformPosInfo() == null) {
            return;
        }
        if (mAdListener == null) {
            return;
        }
        IBasePlatformPosInfo platformPosInfo = mAdapterParams.getPlatformPosInfo();
        innerLoad(mAd, mAdapterParams, platformPosInfo, mAdListener);

    }

    private void innerLoad(final ADXiluSplashAd ad, ADXiluAdapterParams adapterParams, IBasePlatformPosInfo platformPosInfo, ADXiluSplashAdListener listener) {
        // An ad already fetched during pre-load is delivered directly
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }

        final String posId = adapterParams.getPosId();
        final String platformPosId = adapterParams.getPlatformPosInfo().getPlatformPosId();
        mNativeListener = new SplashAdListener(posId, platformPosId, listener, mPreLoadAdStrategy);
        mNativeListener.setIsBidType(adapterParams.getPlatformPosInfo().isBidType());
        mNativeListener.setContainer(ad.getContainer());

        ad.setAutoSkip(true);
        ad.setAllowCustomSkipView(true);

        ADXiluExtraParams extraParams = ad.getLocalExtraParams();
        // The size defaults to the activity's screen size. Each positive local ad-size dimension
        // overrides it on its own; for example, width 1080 with height 0 keeps the screen height.
        int screenWidth = UIUtil.getScreenWidth(ad.getActivity());
        int screenHeight = UIUtil.getScreenHeight(ad.getActivity());
        if (extraParams != null) {
            ADXiluAdSize adSize = extraParams.getAdSize();
            if (adSize != null) {
                if (adSize.getWidth() > 0) {
                    screenWidth = adSize.getWidth();
                }
                if (adSize.getHeight() > 0) {
                    screenHeight = adSize.getHeight();
                }
            }
        }
        // The slot pid is the id converted by AdPositionUtil, while the listener above was given
        // the raw platform position id.
        String mappedId = AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId());
        MsAdSlot slot = new MsAdSlot.Builder()
                .setPid(mappedId)
                .setFetchCount(adapterParams.getCount())
                .setWidth(screenWidth)
                .setHeight(screenHeight)
                .setIsHideSkipBtn(false)
                .build();
        // mNativeListener, built with the ADXilu listener and the strategy, receives this loader's
        // callbacks.
        new SplashAdLoader(ad.getActivity(), slot, mNativeListener, 5000).loadAd();

    }

}
