/*
 * Loads a GDT splash ad for one position and reports back through platform listeners that wrap the
 * caller's splash listener. The entry points init, loadAd, bid and parallelLoad fill the shared
 * fields mAd, mAdapterParams and mAdListener, and bid and parallelLoad also set a preload
 * strategy. All entry points except init then call load. load picks the feed-template, zoom-out or
 * plain splash path from the position info. Once a strategy is set, a repeat load on a path whose
 * listener already exists only re-fires that listener's onAdReceiveCallback instead of fetching
 * again. release tears down all three listeners and the strategy.
 */
package com.jaldavan.sdk.adapter.gdt.loader;

import android.text.TextUtils;
import android.util.Log;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.adapter.ADXiluPreloadableLoader;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.adapter.gdt.listener.NativeExpressRenderSplashAdListener;
import com.jaldavan.sdk.adapter.gdt.listener.SplashAdListener;
import com.jaldavan.sdk.adapter.gdt.listener.SplashZoomOutAdListener;
import com.jaldavan.sdk.adapter.gdt.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.gdt.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.gdt.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.gdt.utils.AdPositionUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 腾讯广点通开屏适配器加载器
 *
 * <p>实现 {@link ADXiluAdapterLoader} + {@link ADXiluBidManager} + {@link ParallelAdLoadController} +
 * {@link ADXiluPreloadableLoader} 接口，
 * 支持竞价、并行请求和预加载。
 *
 * <p>开屏广告支持三种渲染模式：
 * <ul>
 *   <li>模板信息流：调用 {@link #innerLoadFlow}</li>
 *   <li>缩屏开屏广告：调用 {@link #innerLoadZoomOut}</li>
 *   <li>普通开屏广告：调用 {@link #innerLoad}</li>
 * </ul>
 *
 * @see ADXiluSplashAd
 * @see SplashAdListener
 * @see SplashZoomOutAdListener
 * @see NativeExpressRenderSplashAdListener
 */
public class SplashAdLoader implements ADXiluAdapterLoader<ADXiluSplashAd, ADXiluSplashAdListener>,
        ADXiluBidManager, ParallelAdLoadController, ADXiluPreloadableLoader {

    /**
     * Set by init, loadAd or parallelLoad; bid reads it, so one of these must run first.
     */
    private ADXiluAdapterParams mAdapterParams;
    /**
     * Listener for the plain splash path; onBidWin also uses it to deliver an ad that was already
     * fetched.
     */
    private SplashAdListener mNativeListener;
    private SplashZoomOutAdListener mZoomOutAdListener;
    private NativeExpressRenderSplashAdListener mRenderSplashAdListener;
    private ADXiluSplashAd mAd;
    private ADXiluSplashAdListener mAdListener;
    /**
     * Set only by bid or parallelLoad and cleared only by release; loadAd keeps an earlier
     * strategy, so reuse stays on after a bid.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;
    /**
     * Passed only to the plain splash listener, and only when that listener is created.
     */
    private boolean mIsPreloadMode;

    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String adxiluPosId, ADXiluBidParams params) {
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluSplashAd) {
                mAd = (ADXiluSplashAd) params.getXiluAd();
            }
            mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluSplashAdListener) {
                mAdListener = (ADXiluSplashAdListener) params.getListener();
            }
        }
    }

    @Override
    public void loadAd(ADXiluSplashAd ad, ADXiluAdapterParams adapterParams, ADXiluSplashAdListener listener) {
        mAd = ad;
        mAdapterParams = adapterParams;
        mAdListener = listener;
        load();
    }

    @Override
    public void release() {
        // Each listener is released before its field is nulled, so callbacks still tied to it are
        // detached before the loader forgets it.
        if (mNativeListener != null) {
            mNativeListener.release();
            mNativeListener = null;
        }
        if (mZoomOutAdListener != null) {
            mZoomOutAdListener.release();
            mZoomOutAdListener = null;
        }
        if (mRenderSplashAdListener != null) {
            mRenderSplashAdListener.release();
            mRenderSplashAdListener = null;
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
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    /**
     * The strategy is built from whatever params init stored. If none were stored, it receives a
     * null position info and a null position id. Every listener created afterwards gets this
     * strategy.
     */
    @Override
    public void bid(ADXiluBidAdapterCallback adapterCallback) {
        IBasePlatformPosInfo platformPosInfo = null;
        String xiluPosId = null;
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            xiluPosId = mAdapterParams.getPosId();
        }
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(adapterCallback, platformPosInfo, xiluPosId);
        load();
    }

    @Override
    public void setPreloadMode(boolean preload) {
        mIsPreloadMode = preload;
    }

    @Override
    public void onBidWin() {
        // Only the plain splash listener is told about the win; the zoom-out and feed-template
        // listeners are not touched here.
        Log.d("HotStartDebug", "GDT onBidWin: mNativeListener=" + (mNativeListener != null));
        if (mNativeListener != null) {
            mNativeListener.onAdReceiveCallback();
        }
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String posId, ADXiluParallelCallback callback) {
        // The callback is not null-checked, so a null callback with null params would throw here.
        if (preLoadParams != null) {
            if (preLoadParams.getXiluAd() instanceof ADXiluSplashAd) {
                mAd = (ADXiluSplashAd) preLoadParams.getXiluAd();
            }
            mAdapterParams = preLoadParams.getAdapterParams();
            if (preLoadParams.getListener() instanceof ADXiluSplashAdListener) {
                mAdListener = (ADXiluSplashAdListener) preLoadParams.getListener();
            }
            mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);
            // The strategy is replaced before load, so a listener left from an earlier request is
            // reused with its existing strategy.
            load();
        } else {
            callback.onFailed("gdt", "并行请求参数错误");
        }
    }

    private void load() {
        // Returns with no callback when the ad is released or has no container, so the caller
        // hears nothing.
        if (ADXiluAdUtil.isReleased(mAd) || mAd.getContainer() == null) {
            return;
        }

        // All four values must be present; if any is missing, load does nothing and reports no
        // error.
        if (mAdapterParams != null && mAdapterParams.getPlatform() != null &&
                mAdapterParams.getPlatformPosInfo() != null && mAdListener != null) {
            IBasePlatformPosInfo platformPosInfo = mAdapterParams.getPlatformPosInfo();
            // The ad type is checked before the render type. For example, a position with ad type
            // "flow" and render type 4 goes to the feed-template path, not the zoom-out path.
            if ("flow".equals(platformPosInfo.getAdType())) {
                innerLoadFlow(mAd, mAdapterParams, platformPosInfo, mAdListener);
            } else if (4 == platformPosInfo.getRenderType()){
                innerLoadZoomOut(mAd, mAdapterParams, platformPosInfo, mAdListener);
            } else {
                innerLoad(mAd, mAdapterParams, platformPosInfo, mAdListener);
            }
        }
    }

    private void innerLoad(ADXiluSplashAd xiluSplashAd, ADXiluAdapterParams adapterParams,
                           IBasePlatformPosInfo platformPosInfo, ADXiluSplashAdListener xiluSplashAdListener) {
        // With a strategy and an existing listener, the earlier fetch is reused. For example,
        // after bid has fetched, a parallelLoad only re-fires the callback.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceiveCallback();
            return;
        }
        try {
            ADXiluExtraParams extraParams = xiluSplashAd.getLocalExtraParams();
            // Both default to empty, so server-side verification is configured only when the local
            // extra params carry a reward extra with a non-empty value.
            String userId = "";
            String custom = "";
            if (extraParams != null && extraParams.getRewardExtra() != null) {
                userId = extraParams.getRewardExtra().getUserId();
                custom = extraParams.getRewardExtra().getCustom();
            }
            String xiluPosId = adapterParams.getPosId();
            String platformPosId = platformPosInfo.getPlatformPosId();
            mNativeListener = new SplashAdListener(xiluSplashAd, xiluSplashAd.getContainer(), xiluPosId,
                    platformPosId, xiluSplashAdListener, xiluSplashAd.getSkipViewType(), mPreLoadAdStrategy);
            mNativeListener.setIsBidType(platformPosInfo.isBidType());
            mNativeListener.setPreloadMode(mIsPreloadMode);
            // The platform timeout for this position is cast to int, which drops any fractional
            // part.
            SplashAD nativeSplashAd = new SplashAD(xiluSplashAd.getActivity(),
                    AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId()),
                    mNativeListener,
                    (int) xiluSplashAd.getPlatformTimeout(adapterParams.getPosId()));
            // 将userId及custom透传给激励视频激励回调
            if (!TextUtils.isEmpty(userId) || !TextUtils.isEmpty(custom)) {
                nativeSplashAd.setServerSideVerificationOptions(
                        new ServerSideVerificationOptions.Builder()
                        .setUserId(userId)
                        .setCustomData(custom)
                        .build());
            }
            // The SDK ad is handed to the listener before fetchAdOnly, so callbacks raised during
            // the fetch can reach it. fetchAdOnly fetches without showing the ad.
            nativeSplashAd.setRewardListener(mNativeListener);
            mNativeListener.setNativeSplashAd(nativeSplashAd);
            nativeSplashAd.fetchAdOnly();
        } catch (Exception e) {
            ADXiluLogUtil.e("GDT Splash Ad innerLoad exception: " + e.getMessage());
            if (xiluSplashAdListener != null) {
                xiluSplashAdListener.onAdFailed(ADXiluError.createError("gdt",
                        platformPosInfo.getPlatformPosId(), -20102, e.getMessage()));
            }
        }
    }

    /**
     * 加载模板信息流
     */
    private void innerLoadFlow(ADXiluSplashAd ad, ADXiluAdapterParams adapterParams,
                               IBasePlatformPosInfo platformPosInfo, ADXiluSplashAdListener listener) {
        // Same reuse rule as the plain path, but keyed on the feed-template listener.
        if (mPreLoadAdStrategy != null && mRenderSplashAdListener != null) {
            mRenderSplashAdListener.onAdReceiveCallback();
            return;
        }
        try {
            String xiluPosId = adapterParams.getPosId();
            String platformPosId = platformPosInfo.getPlatformPosId();
            // Unlike the plain path, this listener gets neither the skip view type nor the preload
            // mode.
            mRenderSplashAdListener = new NativeExpressRenderSplashAdListener(ad, ad.getContainer(),
                    xiluPosId, platformPosId, listener, mPreLoadAdStrategy);
            mRenderSplashAdListener.setIsBidType(platformPosInfo.isBidType());
            // 1、创建NativeExpressAD
            NativeExpressAD nativeExpressAD = new NativeExpressAD(ad.getActivity(),
                    new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                    AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId()),
                    mRenderSplashAdListener);
            // 2、设置视频播放是否纯静音播放
            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true)
                    .setDetailPageMuted(true)
                    .build());
            // 3、加载广告数据
            nativeExpressAD.loadAD(1);
        } catch (Exception e) {
            ADXiluLogUtil.e("GDT Splash Ad innerLoadFlow exception: " + e.getMessage());
            if (listener != null) {
                listener.onAdFailed(ADXiluError.createError("gdt",
                        platformPosInfo.getPlatformPosId(), -20102, e.getMessage()));
            }
        }
    }

    /**
     * 加载缩屏开屏
     */
    private void innerLoadZoomOut(ADXiluSplashAd ad, ADXiluAdapterParams adapterParams,
                                  IBasePlatformPosInfo platformPosInfo, ADXiluSplashAdListener listener) {
        // Same reuse rule, keyed on the zoom-out listener.
        if (mPreLoadAdStrategy != null && mZoomOutAdListener != null) {
            mZoomOutAdListener.onAdReceiveCallback();
            return;
        }
        try {
            String xiluPosId = adapterParams.getPosId();
            String platformPosId = platformPosInfo.getPlatformPosId();
            // This listener also receives the activity, which the other two paths do not pass to
            // their listeners.
            mZoomOutAdListener = new SplashZoomOutAdListener(ad,ad.getActivity(), ad.getContainer(),
                    xiluPosId, platformPosId, listener, mPreLoadAdStrategy);
            mZoomOutAdListener.setIsBidType(platformPosInfo.isBidType());
            // Built like the plain path, but with no reward listener and no server-side
            // verification options.
            SplashAD nativeSplashAd = new SplashAD(
                    ad.getActivity(),
                    AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId()),
                    mZoomOutAdListener,
                    (int) ad.getPlatformTimeout(adapterParams.getPosId()));
            // As in the plain path, the SDK ad is attached before the fetch starts.
            mZoomOutAdListener.setNativeSplashAd(nativeSplashAd);
            nativeSplashAd.fetchAdOnly();
        } catch (Exception e) {
            // Failures are reported with the same code and tags as the other two paths.
            ADXiluLogUtil.e("GDT Splash Ad innerLoadZoomOut exception: " + e.getMessage());
            if (listener != null) {
                listener.onAdFailed(ADXiluError.createError("gdt",
                        platformPosInfo.getPlatformPosId(), -20102, e.getMessage()));
            }
        }
    }
}
