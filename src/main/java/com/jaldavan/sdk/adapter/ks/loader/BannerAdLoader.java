package com.jaldavan.sdk.adapter.ks.loader;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsScene;
import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.adapter.ks.listener.BannerAdListener;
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

/**
 * Banner loader used for plain, bid and parallel loads; each load waits for the Kuaishou init
 * callback before requesting.
 */
public class BannerAdLoader implements ADXiluAdapterLoader<ADXiluBannerAd, ADXiluBannerAdListener>,
        ADXiluBidManager, ParallelAdLoadController, KsInitCallback {

    private ADXiluBannerAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluBannerAdListener mAdListener;
    private BannerAdListener mNativeListener;
    private PreLoadAdStrategy mPreLoadAdStrategy;//预加载策略
    /**
     * Set on the first init success and never cleared; later loads request directly.
     */
    private boolean ksInited;//标识平台是否已经初始化了

    /**
     * Bid setup only copies the ad, params and listener of matching types and loads nothing. A
     * null bidParams leaves the fields as they were.
     */
    @Override
    public void init(IBasePlatformPosInfo posInfo, String serverPlatform, ADXiluBidParams bidParams) {
        if (bidParams == null) return;
        if (bidParams.getXiluAd() instanceof ADXiluBannerAd) {
            mAd = (ADXiluBannerAd) bidParams.getXiluAd();
        }
        mAdapterParams = bidParams.getAdapterParams();
        if (bidParams.getListener() instanceof ADXiluBannerAdListener) {
            mAdListener = (ADXiluBannerAdListener) bidParams.getListener();
        }
    }

    @Override
    public void loadAd(ADXiluBannerAd ad, ADXiluAdapterParams adapterParams, ADXiluBannerAdListener listener) {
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
     * The strategy is created before load so the listener built in innerLoad is given it. Position
     * info and posId stay null if init got no params.
     */
    @Override
    public void bid(final ADXiluBidAdapterCallback callback) {
        IBasePlatformPosInfo posInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            posInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, posInfo, posId, "banner");
        load();
    }

    /**
     * A null preLoadParams fails at once through the callback, which must then be non-null.
     */
    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String serverPlatform, ADXiluParallelCallback callback) {
        if (preLoadParams == null) {
            callback.onFailed("ks", "并行请求参数错误");
            return;
        }
        if (preLoadParams.getXiluAd() instanceof ADXiluBannerAd) {
            mAd = (ADXiluBannerAd) preLoadParams.getXiluAd();
        }
        mAdapterParams = preLoadParams.getAdapterParams();
        if (preLoadParams.getListener() instanceof ADXiluBannerAdListener) {
            mAdListener = (ADXiluBannerAdListener) preLoadParams.getListener();
        }
        mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);
        load();
    }

    /**
     * The ksInited guard keeps a repeated init success from issuing a second request.
     */
    @Override
    public void onSuccess() {
        if (ksInited) return;
        ksInited = true;
        innerLoad();
    }

    /**
     * An init failure goes to the strategy when one is set, otherwise to the app listener.
     */
    @Override
    public void onFail(int errorCode, String errorMsg) {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(errorCode, errorMsg));
        } else {
            if (mAdListener != null) {
                mAdListener.onAdFailed(new ADXiluError(errorCode, errorMsg));
            }
        }
    }

    /**
     * Before init the request is deferred: this loader is passed as the init callback, and its
     * onSuccess runs innerLoad.
     */
    private void load() {
        if (ksInited) {
            innerLoad();
        } else {
            KsadInitManager.getInstance().resetAppId();
            KsadInitManager.getInstance().setSplashStartCallback(this);
        }
    }

    /**
     * Returns without any callback when the ad is released or params, platform, position info or
     * listener are missing.
     */
    private void innerLoad() {
        if (ADXiluAdUtil.isReleased(mAd) || mAdapterParams == null || mAdapterParams.getPlatform() == null ||
                mAdapterParams.getPlatformPosInfo() == null || mAdListener == null) return;
        // With a strategy and an existing listener, the ad from the earlier request is handed over.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }
        String platformPosId = mAdapterParams.getPlatformPosInfo().getPlatformPosId();
        long positionId = KSPosIdUtil.parsePlatformId(platformPosId);
        // Zero means the platform id could not be parsed; the failure goes to the strategy when
        // there is one, else to the app listener.
        if (positionId == 0) {
            //广告位ID解析失败
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-1, "广告位ID解析失败"));
                return;
            }
            mAdListener.onAdFailed(ADXiluError.createError("ks", platformPosId, -1, "广告位ID解析失败"));
            return;
        }
        // A new listener per request; it is kept so a later load with a strategy can hand over its
        // result.
        mNativeListener = new BannerAdListener(mAdapterParams.getPosId(), platformPosId, mAdListener, mPreLoadAdStrategy);
        mNativeListener.setIsBidType(mAdapterParams.getPlatformPosInfo().isBidType());

        KsAdSDK.getLoadManager().loadBannerAd(new KsScene.Builder(positionId).build(), mNativeListener);
    }
}
