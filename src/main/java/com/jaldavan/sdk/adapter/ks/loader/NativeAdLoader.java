/*
 * Loads Kuaishou feed ads for the Xilu adapter layer in three ways: a direct loadAd, a bid after
 * init, or a parallel preload. Each entry point stores the ad, adapter params and listener in
 * fields, then calls load. load either goes on at once or waits for KsadInitManager to report SDK
 * start through onSuccess or onFail. innerLoad checks the stored state, parses the platform
 * position id and picks the express or the plain native SDK request from the render type. When a
 * PreLoadAdStrategy is set, results and errors go to it instead of straight to the listener.
 */
package com.jaldavan.sdk.adapter.ks.loader;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsScene;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluAdapterSizeListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.ks.listener.NativeAdListener;
import com.jaldavan.sdk.adapter.ks.listener.NativeExpressAdListener;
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

/**
 * 快手信息流广告加载器
 */
public class NativeAdLoader implements ADXiluAdapterLoader<ADXiluNativeAd, ADXiluNativeAdListener>,
        ADXiluBidManager, ParallelAdLoadController, KsInitCallback {
    /**
     * Set by the first onSuccess and never cleared, so every later load skips the init wait and
     * goes straight to innerLoad, even after release.
     */
    private boolean ksInited;

    private ADXiluNativeAd mAd;
    private ADXiluNativeAdListener mAdListener;
    private ADXiluAdapterParams mAdapterParams;

    private NativeExpressAdListener mNativeExpressListener;
    private NativeAdListener mNativeListener;

    /**
     * Created once per loader and bound to the ad in loadAd and parallelLoad, or to an outside
     * listener through setSizeListener; only the express listener is given it.
     */
    private final ADXiluAdapterSizeReporter mSizeReporter = new ADXiluAdapterSizeReporter();

    /**
     * Stays null in plain loadAd use; when bid or parallelLoad sets it, errors and results go to
     * it, and loadNativeExpress and loadNative may reuse their existing listener instead of
     * loading again.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;

    /**
     * Only records state for a later bid call and loads nothing; the ad and listener fields are
     * replaced only when the params carry the matching types.
     */
    @Override
    public void init(IBasePlatformPosInfo iBasePlatformPosInfo, String platformPosId, ADXiluBidParams params) {
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluNativeAd) {
                mAd = (ADXiluNativeAd) params.getXiluAd();
            }
            mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluNativeAdListener) {
                mAdListener = (ADXiluNativeAdListener) params.getListener();
            }
        }
    }

    /**
     * Direct load path: it sets no strategy, and it binds the ad to the size reporter before load
     * runs.
     */
    @Override
    public void loadAd(ADXiluNativeAd xiluAd, ADXiluAdapterParams adapterParams, ADXiluNativeAdListener listener) {
        mAd = xiluAd;
        mAdapterParams = adapterParams;
        mAdListener = listener;

        mSizeReporter.bind(xiluAd);
        load();
    }

    public void setSizeListener(ADXiluAdapterSizeListener listener) {
        mSizeReporter.bind(listener);
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void release() {
        // Order is size reporter, then listeners, then shared references, then the strategy;
        // ksInited is left as it is.
        mSizeReporter.unbind();

        if (mNativeExpressListener != null) {
            mNativeExpressListener.release();
            mNativeExpressListener = null;
        }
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

    /**
     * Needs init first: if mAdapterParams is null, the strategy gets null position info and id,
     * and innerLoad later returns at its params check. The "feed" tag names the ad kind to the
     * strategy.
     */
    @Override
    public void bid(ADXiluBidAdapterCallback callback) {
        IBasePlatformPosInfo iBasePlatformPosInfo = null;
        String platformPosId = null;
        if (mAdapterParams != null) {
            iBasePlatformPosInfo = mAdapterParams.getPlatformPosInfo();
            platformPosId = mAdapterParams.getPosId();
        }
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, iBasePlatformPosInfo, platformPosId, "feed");
        //加载广告
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String platFormPosId, ADXiluParallelCallback callback) {
        if (preLoadParams != null){
            // If the ad or listener has the wrong type, the earlier field value is kept rather
            // than cleared.
            if (preLoadParams.getXiluAd() instanceof ADXiluNativeAd){
                mAd = (ADXiluNativeAd) preLoadParams.getXiluAd();
            }

            mAdapterParams = preLoadParams.getAdapterParams();

            if (preLoadParams.getListener() instanceof ADXiluNativeAdListener){
                mAdListener = (ADXiluNativeAdListener) preLoadParams.getListener();
            }

            mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);

            mSizeReporter.bind(mAd);

            //加载广告
            load();
        }else {
            // A null request fails at once through the parallel callback, with no field changed
            // and no SDK call.
            callback.onFailed("ks","并行请求参数错误");
        }

    }

    @Override
    public void onSuccess() {
        // Ignores repeated success notices so that one init cannot start a second request.
        if (ksInited) {
            return;
        }
        ksInited = true;
        innerLoad();
    }

    @Override
    public void onFail(int code, String msg) {
        // Errors go to the strategy when one exists, otherwise to the listener; with neither, the
        // failure is dropped.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(code, msg));
        } else if (mAdListener != null) {
            mAdListener.onAdFailed(new ADXiluError(code, msg));
        }
    }

    private void load() {
        if (ksInited) {
            innerLoad();
        } else {
            // Until the SDK reports start, this loader is registered as the init callback; the
            // request resumes in onSuccess, or onFail reports the error.
            KsadInitManager.getInstance().resetAppId();
            KsadInitManager.getInstance().setSplashStartCallback(this);
        }
    }

    private void innerLoad() {
        // A missing or released ad drops the request silently.
        if (mAd == null || mAd.isReleased()) {
            return;
        }

        // These checks also return silently, so no error reaches the listener or the strategy.
        if (mAdapterParams == null
                || mAdapterParams.getPlatform() == null
                || mAdapterParams.getPlatformPosInfo() == null
                || mAdListener == null) {
            return;
        }

        final String platformPosId = mAdapterParams.getPlatformPosInfo().getPlatformPosId();
        final long posId = KSPosIdUtil.parsePlatformId(platformPosId);
        // A result of 0 marks an id that could not be parsed. With a strategy the error goes only
        // to it; otherwise the listener gets an error tagged "ks" with the raw id.
        if (posId == 0) {
            //广告位ID解析失败
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-1, "广告位ID解析失败"));
                return;
            }
            mAdListener.onAdFailed(ADXiluError.createError("ks", platformPosId, -1, "广告位ID解析失败"));
            return;
        }

        int adNum = mAdapterParams.getCount();
        // Render type 1 selects the express config feed request, and any other value, for example
        // 2, selects plain native ads; the count from the params becomes the scene's ad number.
        if (1 == mAdapterParams.getPlatformPosInfo().getRenderType()) {
            loadNativeExpress(mAdapterParams.getPosId(), mAd.isMute(), posId, platformPosId, adNum, mAdListener);
        } else {
            loadNative(mAd.isMute(), posId, platformPosId, adNum, mAdListener);
        }
    }

    private void loadNativeExpress(String xiluPosId, boolean isMute, long posId, String platformPosId, int adNum, ADXiluNativeAdListener xiluNativeAdListener) {
        // With a strategy and an existing listener, a repeat load, such as loadAd after a bid has
        // already fetched, replays delivery through onAdReceive instead of sending a new SDK
        // request.
        if (mPreLoadAdStrategy != null && mNativeExpressListener != null) {
            mNativeExpressListener.onAdReceive();
            return;
        }

        KsScene scene = new KsScene.Builder(posId)
                .adNum(adNum)
                .build();
        // The listener receives the strategy and the size reporter so it can route results; its
        // bid flag comes from the position info.
        mNativeExpressListener = new NativeExpressAdListener(xiluPosId, isMute, platformPosId, xiluNativeAdListener, mPreLoadAdStrategy, mSizeReporter);
        mNativeExpressListener.setIsBidType(mAdapterParams.getPlatformPosInfo().isBidType());

        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, mNativeExpressListener);
    }

    private void loadNative(boolean isMute, long posId, String platformPosId, int adNum, ADXiluNativeAdListener xiluNativeAdListener) {
        // Same reuse rule as the express path, applied to the plain native listener.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }

        KsScene scene = new KsScene.Builder(posId)
                .adNum(adNum)
                .build();
        mNativeListener = new NativeAdListener(mAdapterParams.getPosId(), isMute, platformPosId, xiluNativeAdListener, mPreLoadAdStrategy);
        mNativeListener.setIsBidType(mAdapterParams.getPlatformPosInfo().isBidType());

        KsAdSDK.getLoadManager().loadNativeAd(scene, mNativeListener);
    }
}
