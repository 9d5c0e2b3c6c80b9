/*
 * Loads a splash ad through the platform SDK's SplashAd along one of three paths: a direct loadAd,
 * init followed by bid, or parallelLoad. Each path fills the shared fields for the ad, adapter
 * params and listener, and bid or parallelLoad also picks a PreLoadAdStrategy before calling
 * load(). load() checks those fields, and innerLoad then builds the native ad with a
 * SplashAdListener that carries the strategy, so load results reach the bid or parallel callback.
 * If a strategy and listener already exist, a later loadAd or onBidWin only reports onAdReceive
 * instead of requesting again.
 */
package com.jaldavan.sdk.adapter.bqt.loader;

import android.util.Log;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.adapter.ADXiluPreloadableLoader;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.adapter.bqt.listener.SplashAdListener;
import com.jaldavan.sdk.adapter.bqt.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.utils.AdPositionUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

public class SplashAdLoader implements ADXiluAdapterLoader<ADXiluSplashAd, ADXiluSplashAdListener>
    , ADXiluBidManager
    , ParallelAdLoadController
    , ADXiluPreloadableLoader {

    private ADXiluSplashAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluSplashAdListener mAdListener;
    /**
     * Kept only so release() can destroy the native ad.
     */
    private SplashAd mNativeAd;
    private SplashAdListener mNativeListener;
    /**
     * Null for a plain loadAd; otherwise it is set before load() and handed to the native
     * listener.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;
    /**
     * Read only when innerLoad builds a new listener, so it must be set before the request starts.
     */
    private boolean mIsPreloadMode;

    @Override
    public void loadAd(ADXiluSplashAd ad, ADXiluAdapterParams params, ADXiluSplashAdListener listener) {
        mAd = ad;
        mAdapterParams = params;
        mAdListener = listener;
        // The fields are assigned first because load() reads them rather than the arguments.
        load();
    }

    @Override
    public void release() {
        if (mNativeAd != null) {
            // An exception from destroy is only printed, and the reference is still cleared below.
            try {
                mNativeAd.destroy();
            } catch(Exception e) {
                e.printStackTrace();
            }
            mNativeAd = null;
        }
        if (mNativeListener != null) {
            mNativeListener.release();
            mNativeListener = null;
        }
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        mAd = null;
        mAdapterParams = null;
        mAdListener = null;
    }

    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String posId, ADXiluBidParams params) {
        // Only stores state and starts no request, so bid() must follow. A value of the wrong type
        // leaves the old field unchanged.
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluSplashAd) {
                mAd = (ADXiluSplashAd)params.getXiluAd();
            }
            mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluSplashAdListener) {
                mAdListener = (ADXiluSplashAdListener)params.getListener();
            }
        }
    }

    @Override
    public void bid(ADXiluBidAdapterCallback callback) {
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        // Without prior init, the strategy gets null position info and a null id, and it then
        // reports an empty platform position id.
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, platformPosInfo, posId, "splash");
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams params, String action, ADXiluParallelCallback callback) {
        // Null params fail at once with the "bqt" tag and a fixed message, and no request is made.
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluSplashAd) {
                mAd = (ADXiluSplashAd)params.getXiluAd();
            }
            mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluSplashAdListener) {
                mAdListener = (ADXiluSplashAdListener)params.getListener();
            }
            mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);
            load();
        } else {
            callback.onFailed("bqt", "并行请求参数错误");
        }
    }

    private void load() {
        // Returns without firing any callback, so a pending bid or parallel strategy gets no
        // result in this case.
        if(ADXiluAdUtil.isReleased(mAd) || mAd.getContainer() == null) {
            return;
        }
        // A null platform, position info or listener also ends the load silently.
        if (mAdapterParams != null && mAdapterParams.getPlatform() != null && mAdapterParams.getPlatformPosInfo() != null) {
            if (mAdListener != null) {
                innerLoad(mAd, mAdapterParams, mAdapterParams.getPlatformPosInfo(), mAdListener);
            }
        }
    }

    private void innerLoad(ADXiluSplashAd ad, ADXiluAdapterParams adapterParams, IBasePlatformPosInfo platformPosInfo, ADXiluSplashAdListener adListener) {
        // This branch needs both a strategy and a listener, so a plain loadAd on a fresh loader
        // always builds a new request.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            // Ad already requested during preload/bid; just report it as received
            mNativeListener.onAdReceive();
        } else {
            // The caller's listener is set on the container before the native request starts.
            ad.getContainer().setSplashAdListener(adListener);
            // The strategy passed here is null for a plain loadAd.
            mNativeListener = new SplashAdListener(adapterParams.getPosId(), platformPosInfo.getPlatformPosId(), adListener, mPreLoadAdStrategy);
            mNativeListener.setIsBidType(platformPosInfo.isBidType());
            mNativeListener.setPreloadMode(mIsPreloadMode);
            RequestParameters.Builder builder = new RequestParameters.Builder();
            // The per-position timeout from the ad is passed as a string, as is every extra.
            builder.addExtra("timeout", String.valueOf(ad.getPlatformTimeout(adapterParams.getPosId())));
            builder.addExtra("displayDownloadInfo", String.valueOf("true"));
            builder.addExtra("use_dialog_frame", "true");
            builder.addExtra("loadAfterCacheEnd", "true");
            // The platform position id goes through parsePlatformPosId before the SDK receives it.
            com.baidu.mobads.sdk.api.SplashAd splashAd = new com.baidu.mobads.sdk.api.SplashAd(ad.getActivity(), AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId()),
                builder.build(), mNativeListener);
            mNativeAd = splashAd;
            // The listener gets the native ad so it can act on it when callbacks arrive.
            mNativeListener.setSplashAd(splashAd);
            splashAd.load();
        }
    }

    @Override
    public void setPreloadMode(boolean isPreloadMode) {
        mIsPreloadMode = isPreloadMode;
    }

    @Override
    public void onBidWin() {
        Log.d("HotStartDebug", "BQT onBidWin: mNativeListener=" + (mNativeListener != null));
        // Does nothing if no request has built a listener yet.
        if (mNativeListener != null) {
            mNativeListener.onAdReceive();
        }
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }
}
