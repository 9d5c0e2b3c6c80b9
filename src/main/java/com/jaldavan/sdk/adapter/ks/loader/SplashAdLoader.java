/*
 * Loads one splash ad through KsAdSDK for a direct loadAd, a bid or a parallel preload. Each entry
 * point stores the ad, params and listener, may install a PreLoadAdStrategy, and then calls
 * load(). load() either loads at once or waits for SDK start through KsadInitManager; this object
 * is the start callback, so onSuccess resumes the load. loadAd picks one of two request paths, and
 * both create the SplashAdListener that later calls such as onBidWin reuse. While a strategy is
 * set, errors go to it rather than to the host listener.
 */
package com.jaldavan.sdk.adapter.ks.loader;

import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.SplashAdExtraData;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.adapter.ADXiluPreloadableLoader;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.adapter.ks.listener.SplashAdListener;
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

public class SplashAdLoader implements ADXiluAdapterLoader<ADXiluSplashAd, ADXiluSplashAdListener>,
        ADXiluBidManager, ParallelAdLoadController, KsInitCallback, ADXiluPreloadableLoader {

    private ADXiluSplashAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluSplashAdListener mAdListener;
    private SplashAdListener mNativeListener;
    private PreLoadAdStrategy mPreLoadAdStrategy;
    private boolean initSuccess;
    private boolean mIsPreloadMode;

    /**
     * Only stores the ad, params and listener for a later bid() call, which reads mAdapterParams;
     * no request starts here. Values of the wrong type leave the fields as they were.
     */
    @Override
    public void init(IBasePlatformPosInfo posInfo, String muid, ADXiluBidParams bidParams) {
        if (bidParams != null) {
            if (bidParams.getXiluAd() instanceof ADXiluSplashAd)
                this.mAd = (ADXiluSplashAd) bidParams.getXiluAd();
            this.mAdapterParams = bidParams.getAdapterParams();
            if (bidParams.getListener() instanceof ADXiluSplashAdListener)
                this.mAdListener = (ADXiluSplashAdListener) bidParams.getListener();
        }
    }

    @Override
    public void loadAd(ADXiluSplashAd ad, ADXiluAdapterParams adapterParams, ADXiluSplashAdListener adListener) {
        this.mAd = ad;
        this.mAdapterParams = adapterParams;
        this.mAdListener = adListener;
        load();
    }

    @Override
    public void release() {
        // Dropping the listener and strategy makes a later load send a fresh request instead of
        // re-signalling a cached ad.
        if (mNativeListener != null) {
            mNativeListener.release();
            mNativeListener = null;
        }

        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
    }

    /**
     * The bid strategy receives results and errors in place of the host listener. If init or
     * loadAd never set params, it gets a null pos info and a null id.
     */
    @Override
    public void bid(ADXiluBidAdapterCallback adapterCallback) {
        IBasePlatformPosInfo posInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            posInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(adapterCallback, posInfo, posId, "splash");
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams preloadParams, String muid, ADXiluParallelCallback parallelCallback) {
        // A null params object is reported to parallelCallback at once, and the stored state is
        // left untouched.
        if (preloadParams != null) {
            if (preloadParams.getXiluAd() instanceof ADXiluSplashAd)
                this.mAd = (ADXiluSplashAd) preloadParams.getXiluAd();
            this.mAdapterParams = preloadParams.getAdapterParams();
            if (preloadParams.getListener() instanceof ADXiluSplashAdListener)
                this.mAdListener = (ADXiluSplashAdListener) preloadParams.getListener();
            mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(parallelCallback);
            load();
        } else {
            parallelCallback.onFailed("ks", "并行请求参数错误");
        }
    }

    @Override
    public void onSuccess() {
        // Only the first start report triggers a load. Once the flag is set, later load() calls
        // skip the wait and go straight to loadAd.
        if (initSuccess)
            return;
        initSuccess = true;
        loadAd();
    }

    @Override
    public void onFail(int code, String msg) {
        // A strategy, when present, takes start failures so that a bid or parallel caller learns
        // of them. Otherwise the host listener gets them, and with neither set the failure is
        // dropped.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(code, msg));
        } else if (mAdListener != null) {
            mAdListener.onAdFailed(new ADXiluError(code, msg));
        }
    }

    private void load() {
        // The manager first re-inits the SDK if its app id differs, then gets this loader as
        // callback. It either calls onSuccess at once, starts the SDK and calls back later, or
        // calls onFail(-1) when no app id is set.
        if (!initSuccess) {
            KsadInitManager.getInstance().resetAppId();
            KsadInitManager.getInstance().setSplashStartCallback(this);
        } else {
            loadAd();
        }
    }

    private void loadAd() {
        // These checks return without any callback when the ad is released, has no container, or
        // when params, platform, pos info or listener are missing. In that case the caller sees
        // neither success nor failure.
        if (ADXiluAdUtil.isReleased(mAd) || mAd.getContainer() == null) {
            return;
        }
        if (mAdapterParams == null || mAdapterParams.getPlatform() == null
                || mAdapterParams.getPlatformPosInfo() == null || mAdListener == null)
            return;
        // Render type 4 uses the path that never attaches splash extra data. Every other type goes
        // through innerLoad, which may disable shake and rotate.
        if (4 == mAdapterParams.getPlatformPosInfo().getRenderType()) {
            loadSplashNoExtra(mAdapterParams, mAdListener);
        } else {
            innerLoad(mAdapterParams, mAdListener);
        }
    }

    private void innerLoad(ADXiluAdapterParams ksAdapterParams, ADXiluSplashAdListener nativeAdListener) {
        // With a strategy set, an existing listener means an ad was already fetched, for example
        // by bid() followed by loadAd. The cached result is re-signalled instead of sending a
        // second request.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }
        String xiluPosId = ksAdapterParams.getPosId();
        String platformPosId = ksAdapterParams.getPlatformPosInfo().getPlatformPosId();
        mNativeListener = (new SplashAdListener(xiluPosId, platformPosId, nativeAdListener, mPreLoadAdStrategy));
        mNativeListener.setIsBidType(ksAdapterParams.getPlatformPosInfo().isBidType());
        // Preload mode is copied into the listener only when it is created, so setPreloadMode must
        // be called before loading to take effect.
        mNativeListener.setPreloadMode(mIsPreloadMode);
        // A result of 0 is treated as an unparsable id and reported as error -1 without making a
        // request.
        long posId = KSPosIdUtil.parsePlatformId(platformPosId);
        if (posId != 0) {
            KsScene.Builder builder = new KsScene.Builder(posId);

            // 禁用摇一摇与翻转
            if (mAd != null && mAd.getLocalExtraParams() != null
                    && mAd.getLocalExtraParams().isAdShakeDisable()) {
                SplashAdExtraData extraData = new SplashAdExtraData();
                extraData.setDisableShakeStatus(true);
                extraData.setDisableRotateStatus(true);
                builder.setSplashExtraData(extraData);
            }

            KsAdSDK.getLoadManager().loadSplashScreenAd(builder.build(), mNativeListener);
        } else {
            // The error is routed as in onFail: the strategy gets it when set, otherwise the host
            // listener gets a platform-tagged ADXiluError.
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-1, "广告位ID解析失败"));
            } else {
                nativeAdListener.onAdFailed(ADXiluError.createError("ks", platformPosId, -1, "广告位ID解析失败"));
            }
        }
    }

    private void loadSplashNoExtra(ADXiluAdapterParams ksAdapterParams, ADXiluSplashAdListener nativeAdListener) {
        // The same reuse rule as innerLoad applies: a strategy plus an existing listener
        // re-signals the earlier result.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }
        String xiluPosId = ksAdapterParams.getPosId();
        String platformPosId = ksAdapterParams.getPlatformPosInfo().getPlatformPosId();
        mNativeListener = (new SplashAdListener(xiluPosId, platformPosId, nativeAdListener, mPreLoadAdStrategy));
        mNativeListener.setIsBidType(ksAdapterParams.getPlatformPosInfo().isBidType());
        mNativeListener.setPreloadMode(mIsPreloadMode);
        long posId = KSPosIdUtil.parsePlatformId(platformPosId);
        if (posId != 0) {
            KsAdSDK.getLoadManager().loadSplashScreenAd(new KsScene.Builder(posId).build(), mNativeListener);
        } else {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-1, "广告位ID解析失败"));
            } else {
                nativeAdListener.onAdFailed(ADXiluError.createError("ks", platformPosId, -1, "广告位ID解析失败"));
            }
        }
    }

    @Override
    public void setPreloadMode(boolean isPreload) {
        this.mIsPreloadMode = isPreload;
    }

    @Override
    public void onBidWin() {
        Log.d("HotStartDebug", "KS onBidWin: mNativeListener=" + (mNativeListener != null));
        // Announces the ad already held from the bid load. If no load has created a listener yet,
        // the win is only logged.
        if (mNativeListener != null) {
            mNativeListener.onAdReceive();
        }
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }
}
