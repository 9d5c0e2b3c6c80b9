/*
 * Adapts interstitial requests to the SDK's InterstitialAdLoader through three entry paths: a
 * direct loadAd, a bidding round (init then bid) and a parallel preload (parallelLoad). Each path
 * stores the ad, adapter params and listener in shared fields and ends in innerLoad. innerLoad
 * either issues one SDK request or replays onAdReceive, which it does when a preload strategy
 * exists and an earlier request already produced an InterstitialAdListener. In the bidding round,
 * init must run before bid, because bid reads mAdapterParams to build its strategy. A later loadAd
 * on the same instance then reuses the preloaded result instead of requesting again.
 */
package com.jaldavan.sdk.adapter.ms.loader;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.interstitial.InterstitialAdLoader;
import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.adapter.ms.listener.InterstitialAdListener;
import com.jaldavan.sdk.adapter.ms.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.ms.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.ms.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.ms.utils.AdPositionUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

public class MsInterstitialAdLoader implements ADXiluAdapterLoader<ADXiluInterstitialAd, ADXiluInterstitialAdListener>, ADXiluBidManager, ParallelAdLoadController {

    private ADXiluInterstitialAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluInterstitialAdListener mAdListener;

    /**
     * Created by the first real SDK request. Its presence together with mPreLoadAdStrategy tells
     * innerLoad that a preload already ran, so it replays instead of requesting.
     */
    private InterstitialAdListener mNativeListener;
    /**
     * Set only by bid or parallelLoad. While it is null, each innerLoad call builds a new listener
     * and request.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;

    private InterstitialAdLoader interstitialAdLoader;

    @Override
    public void loadAd(ADXiluInterstitialAd ad, ADXiluAdapterParams adapterParams, ADXiluInterstitialAdListener listener) {
        this.mAd = ad;
        this.mAdapterParams = adapterParams;
        this.mAdListener = listener;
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
        if (mNativeListener != null) {
            mNativeListener.release();
            mNativeListener = null;
        }
        this.mAd = null;
        this.mAdapterParams = null;
        this.mAdListener = null;
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (interstitialAdLoader != null) {
            interstitialAdLoader.destroy();
        }
    }

    @Override
    public void init(IBasePlatformPosInfo adPosInfo, String sdkSupplier, ADXiluBidParams params) {
        // Copies the ad and listener only when their runtime type is the interstitial type; a
        // mismatch keeps the previous value. Adapter params are replaced even when null. No
        // request is made here.
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluInterstitialAd) {
                this.mAd = (ADXiluInterstitialAd) params.getXiluAd();
            }
            this.mAdapterParams = params.getAdapterParams();

            if (params.getListener() instanceof ADXiluInterstitialAdListener) {
                this.mAdListener = (ADXiluInterstitialAdListener) params.getListener();
            }
        }
    }

    @Override
    public void bid(ADXiluBidAdapterCallback callback) {
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        // Without adapter params the strategy gets a null pos info and id, and innerLoad then
        // returns at its null check, so this callback is not invoked from this path.
        this.mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, platformPosInfo, posId, "interstitial");
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String sdkSupplier, ADXiluParallelCallback parallelCallback) {
        if (preLoadParams != null) {
            if (preLoadParams.getXiluAd() instanceof ADXiluInterstitialAd) {
                this.mAd = (ADXiluInterstitialAd) preLoadParams.getXiluAd();
            }
            this.mAdapterParams = preLoadParams.getAdapterParams();
            if (preLoadParams.getListener() instanceof ADXiluInterstitialAdListener) {
                this.mAdListener = (ADXiluInterstitialAdListener) preLoadParams.getListener();
            }

            this.mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(parallelCallback);
            load();
        }else {
            // A null preload bundle is reported straight to the parallel callback under the "ms"
            // supplier tag, and no request is made.
            parallelCallback.onFailed("ms", "并行请求参数错误");
        }
    }

    private void load() {
        innerLoad();
    }


    private void innerLoad() {
        if (!ADXiluAdUtil.isReleased(mAd)) {
            // Missing params, platform, pos info or listener ends the load silently; neither the
            // listener nor the strategy is called.
            if (mAdapterParams == null || mAdapterParams.getPlatform() == null || mAdapterParams.getPlatformPosInfo() == null
                    || mAdListener == null) {
                return;
            }
            // This call follows a bid or parallel preload whose listener already holds the ad.
            // Replaying its onAdReceive avoids a second SDK request.
            if (mPreLoadAdStrategy != null && mNativeListener != null) {
                // 已预加载，直接回调
                mNativeListener.onAdReceive();
            } else {
                String posId = mAdapterParams.getPosId();
                String platformId = mAdapterParams.getPlatformPosInfo().getPlatformPosId();
                mNativeListener = new InterstitialAdListener(posId, platformId, mAdListener, mPreLoadAdStrategy);
                mNativeListener.setIsBidType(mAdapterParams.getPlatformPosInfo().isBidType());
                // The raw platform pos id is parsed into the SDK pid. Click-to-close is set to
                // true for every interstitial request built here.
                MsAdSlot msAdSlot = new MsAdSlot.Builder()
                        .setPid(AdPositionUtil.parsePlatformPosId(platformId))
                        .setVideoMute(mAd.isMute())
                        .setIsClickToClose(true)
                        .build();
                // The SDK loader needs the ad's Activity. It is kept in a field so release can
                // destroy it.
                interstitialAdLoader = new InterstitialAdLoader(mAd.getActivity(), msAdSlot, mNativeListener);
                interstitialAdLoader.loadAd();
            }
        }
    }

}
