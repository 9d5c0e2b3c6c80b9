/*
 * Loads an interstitial ad through the KsAdSDK load manager and serves three entry paths: a plain
 * loadAd, a bid round (init, then bid), and a parallel preload. Each path stores the ad, adapter
 * params and listener in fields, may install a preload strategy, and then calls load(). load()
 * either goes straight to innerLoad or waits for the SDK init callback on this object. innerLoad
 * builds an InterstitialAdListener that carries the strategy. When that listener already exists
 * and a strategy is set, innerLoad calls onAdReceive on it instead of requesting again. release()
 * clears this state.
 */
package com.jaldavan.sdk.adapter.ks.loader;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsScene;
import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.adapter.ks.listener.InterstitialAdListener;
import com.jaldavan.sdk.adapter.ks.listener.bid.AdError;
import com.jaldavan.sdk.adapter.ks.manager.KsadInitManager;
import com.jaldavan.sdk.adapter.ks.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.ks.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.ks.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.ks.utils.KSPosIdUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

public class InterstitialAdLoader implements ADXiluAdapterLoader<ADXiluInterstitialAd, ADXiluInterstitialAdListener>,
        ADXiluBidManager, ParallelAdLoadController, KsInitCallback {

    private ADXiluInterstitialAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluInterstitialAdListener mAdListener;
    private KsScene mKsScene;
    private InterstitialAdListener mNativeListener;
    private PreLoadAdStrategy mPreLoadAdStrategy;//预加载策略
    /**
     * Once this is true it stays true for the instance, because release() never resets it, so
     * later loads skip the init wait.
     */
    private boolean ksInited;//标识平台是否已经初始化了

    @Override
    public void init(IBasePlatformPosInfo posInfo, String serverPlatform, ADXiluBidParams bidParams) {
        // Values are taken only when they have the expected types; a mismatched ad or listener
        // leaves the earlier field value in place.
        if (bidParams == null) return;
        if (bidParams.getXiluAd() instanceof ADXiluInterstitialAd) {
            mAd = (ADXiluInterstitialAd) bidParams.getXiluAd();
        }
        mAdapterParams = bidParams.getAdapterParams();
        if (bidParams.getListener() instanceof ADXiluInterstitialAdListener) {
            mAdListener = (ADXiluInterstitialAdListener) bidParams.getListener();
        }
    }

    @Override
    public void loadAd(ADXiluInterstitialAd ad, ADXiluAdapterParams adapterParams, ADXiluInterstitialAdListener listener) {
        this.mAd = ad;
        this.mAdapterParams = adapterParams;
        this.mAdListener = listener;
        load();
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void release() {
        // The native listener is released before the other fields are cleared; a later load then
        // builds a fresh listener.
        if (mNativeListener != null) {
            mNativeListener.release();
            mNativeListener = null;
        }
        mAd = null;
        mAdapterParams = null;
        mAdListener = null;
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
    }

    @Override
    public void bid(final ADXiluBidAdapterCallback callback) {
        // posInfo and posId stay null when init has not supplied adapter params, and the strategy
        // is built with those nulls.
        IBasePlatformPosInfo posInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            posInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, posInfo, posId, "interstitial");
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String serverPlatform, ADXiluParallelCallback callback) {
        // A null preload request is reported straight to the parallel callback, and nothing is
        // stored or loaded.
        if (preLoadParams == null) {
            callback.onFailed("ks", "并行请求参数错误");
            return;
        }
        if (preLoadParams.getXiluAd() instanceof ADXiluInterstitialAd) {
            mAd = (ADXiluInterstitialAd) preLoadParams.getXiluAd();
        }
        mAdapterParams = preLoadParams.getAdapterParams();
        if (preLoadParams.getListener() instanceof ADXiluInterstitialAdListener) {
            mAdListener = (ADXiluInterstitialAdListener) preLoadParams.getListener();
        }
        // Installing the parallel strategy before load() makes innerLoad pass it into the native
        // listener.
        mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);
        load();
    }

    @Override
    public void onSuccess() {
        // This guard stops a repeated success callback from starting a second load.
        if (ksInited) return;
        ksInited = true;
        innerLoad();
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        // An init failure goes to the preload strategy when one exists, otherwise to the ad
        // listener; with neither, it is dropped.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(errorCode, errorMsg));
        } else {
            if (mAdListener != null) {
                mAdListener.onAdFailed(new ADXiluError(errorCode, errorMsg));
            }
        }
    }

    private void load() {
        if (ksInited) {
            innerLoad();
        } else {
            // Until init succeeds, this object registers itself for the init callback, and
            // onSuccess then finishes the load.
            KsadInitManager.getInstance().resetAppId();
            KsadInitManager.getInstance().setSplashStartCallback(this);
        }
    }

    private void innerLoad() {
        // Any missing piece ends the load silently; in a bid or parallel round, the strategy then
        // gets no result either.
        if (ADXiluAdUtil.isReleased(mAd) || mAdapterParams == null || mAdapterParams.getPlatform() == null ||
                mAdapterParams.getPlatformPosInfo() == null || mAdListener == null) return;
        // With a strategy set and a listener left from an earlier load, for example a loadAd that
        // follows a bid, onAdReceive is called on that listener and no new request is made.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }
        String platformPosId = mAdapterParams.getPlatformPosInfo().getPlatformPosId();
        long positionId = KSPosIdUtil.parsePlatformId(platformPosId);
        // The ad's mute setting and the current strategy, which may be null, go into the listener
        // that handles the SDK result.
        mNativeListener = new InterstitialAdListener(mAdapterParams.getPosId(),
                platformPosId, mAdListener, mAd.isMute(), mPreLoadAdStrategy);
        mNativeListener.setIsBidType(mAdapterParams.getPlatformPosInfo().isBidType());

        mKsScene = new KsScene.Builder(positionId).build();
        KsAdSDK.getLoadManager().loadInterstitialAd(mKsScene, mNativeListener);

    }
}
