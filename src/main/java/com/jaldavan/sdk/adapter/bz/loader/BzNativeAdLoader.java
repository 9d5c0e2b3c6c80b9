/*
 * Loads feed ads from the platform SDK, choosing per position between a template-rendered NativeAd
 * and a self-rendered NativeUnifiedAd. It accepts a direct loadAd, an init-then-bid flow, or a
 * parallelLoad, and each stores the ad, params and listener before calling load. The bid and
 * parallel paths first install a PreLoadAdStrategy, so the first load's result is held, and a
 * later load only asks the existing listener to deliver it. An ADXiluAdapterSizeReporter is bound
 * to the ad or to a size listener and handed to the template listener. release unbinds it,
 * destroys the template ad, and releases both listeners and the strategy.
 */
package com.jaldavan.sdk.adapter.bz.loader;

import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeUnifiedAd;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.listener.ADXiluAdapterSizeListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.bz.listener.BzNativeAdListener;
import com.jaldavan.sdk.adapter.bz.listener.BzNativeExpressAdListener;
import com.jaldavan.sdk.adapter.bz.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bz.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bz.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bz.utils.AdPositionUtil;
import com.jaldavan.sdk.adapter.bz.utils.UIUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

public class BzNativeAdLoader implements ADXiluAdapterLoader<ADXiluNativeAd, ADXiluNativeAdListener>,
        ADXiluBidManager, ParallelAdLoadController {

    private ADXiluNativeAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluNativeAdListener mAdListener;
    private BzNativeAdListener mNativeListener;
    private BzNativeExpressAdListener mNativeExpressListener;
    /**
     * This is the template-rendered ad created by innerLoadExpress, and it is the only ad that
     * receives pause, resume and destroy.
     */
    private NativeAd mNativeAd;
    /**
     * This is the self-rendered ad created by innerLoad.
     */
    private NativeUnifiedAd mNativeUnifiedAd;
    /**
     * This is non-null only after bid or parallelLoad. Its presence makes a repeated load deliver
     * the held ad instead of requesting again.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;
    /**
     * The reporter is created once per loader and passed to each template listener, so it must
     * stay bound to the current ad for size callbacks to reach it.
     */
    private final ADXiluAdapterSizeReporter mSizeReporter = new ADXiluAdapterSizeReporter();

    @Override
    public void loadAd(ADXiluNativeAd ad, ADXiluAdapterParams adapterParams, ADXiluNativeAdListener adListener) {
        mAd = ad;
        mAdapterParams = adapterParams;
        mAdListener = adListener;
        mSizeReporter.bind(ad);
        load();
    }

    public void setSizeListener(ADXiluAdapterSizeListener sizeListener) {
        // Binds the reporter used by the template listener to a size listener.
        mSizeReporter.bind(sizeListener);
    }

    @Override
    public void onResumed() {
        // Pause and resume reach only the template NativeAd; the unified ad from innerLoad is not
        // forwarded these calls.
        if (mNativeAd != null) {
            mNativeAd.resume();
        }
    }

    @Override
    public void onPaused() {
        if (mNativeAd != null) {
            mNativeAd.pause();
        }
    }

    @Override
    public void release() {
        mSizeReporter.unbind();
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }

        if (mNativeListener != null) {
            mNativeListener.release();
            mNativeListener = null;
        }

        if (mNativeExpressListener != null) {
            mNativeExpressListener.release();
            mNativeExpressListener = null;
        }

        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
    }

    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String platformAppId, ADXiluBidParams params) {
        // init only records state for the later bid call. A value of the wrong type is skipped,
        // while the adapter params are always overwritten, even with null.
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

    @Override
    public void bid(ADXiluBidAdapterCallback bidAdapterCallback) {
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        // If the adapter params are missing, the strategy gets null position info and id, and load
        // then returns without making a request.
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        // The type label passed to the bid strategy is feed here, where the interstitial loader
        // passes interstitial.
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(bidAdapterCallback, platformPosInfo, posId, "feed");
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String platformAppId, ADXiluParallelCallback parallelCallback) {
        if (preLoadParams != null) {
            if (preLoadParams.getXiluAd() instanceof ADXiluNativeAd) {
                mAd = (ADXiluNativeAd) preLoadParams.getXiluAd();
            }
            mAdapterParams = preLoadParams.getAdapterParams();
            if (preLoadParams.getListener() instanceof ADXiluNativeAdListener) {
                mAdListener = (ADXiluNativeAdListener) preLoadParams.getListener();
            }
            mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(parallelCallback);
            // The reporter is bound here because parallelLoad bypasses loadAd, which is the other
            // place that binds it.
            mSizeReporter.bind(mAd);
            load();
        } else {
            // A null parameter object is reported to the parallel callback as a failure, so
            // parallelCallback must be non-null.
            parallelCallback.onFailed("bz", "并行请求参数错误");
        }
    }

    private void load() {
        // load returns silently when the ad was released, the params lack platform or position
        // info, or no listener is set.
        if (ADXiluAdUtil.isReleased(mAd)) {
            return;
        }
        if (mAdapterParams == null || mAdapterParams.getPlatform() == null || mAdapterParams.getPlatformPosInfo() == null) {
            return;
        }
        if (mAdListener != null) {
            IBasePlatformPosInfo platformPosInfo = mAdapterParams.getPlatformPosInfo();
            // 渲染类型 1 为模板渲染
            if (1 == platformPosInfo.getRenderType()) {
                innerLoadExpress(
                        mAd,
                        mAdapterParams.getPosId(),
                        platformPosInfo,
                        mAdapterParams.getCount(),
                        mAdListener
                );
            } else {
                // Any render type other than 1, including unknown values, takes the self-rendered
                // path.
                innerLoad(mAd, mAdapterParams.getCount(), mAdListener, platformPosInfo);
            }
        }
    }

    private void innerLoad(ADXiluNativeAd ad, int count, ADXiluNativeAdListener adListener, IBasePlatformPosInfo platformPosInfo) {
        // This is the second pass after a bid or parallel preload: the unified ad is already
        // loaded, so the existing listener delivers it.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }
        String posId = mAdapterParams.getPosId();
        String platformPosId = platformPosInfo.getPlatformPosId();
        mNativeListener = new BzNativeAdListener(posId, platformPosId, adListener, mPreLoadAdStrategy);
        mNativeListener.setIsBidType(platformPosInfo.isBidType());
        String tempPlatformPosId = AdPositionUtil.parsePlatformPosId(platformPosId);
        mNativeUnifiedAd = new NativeUnifiedAd(ad.getContext(), tempPlatformPosId, mNativeListener, 10000L, 3);
        // The listener gets the unified ad before loadAd, so its load callbacks can reach it.
        mNativeListener.setNativeAd(mNativeUnifiedAd);
        mNativeUnifiedAd.loadAd();
    }

    private void innerLoadExpress(ADXiluNativeAd ad, String posId, IBasePlatformPosInfo platformPosInfo, int count, ADXiluNativeAdListener adListener) {
        // This is the second pass for template ads, which delivers the held result through the
        // existing express listener.
        if (mPreLoadAdStrategy != null && mNativeExpressListener != null) {
            mNativeExpressListener.onAdReceive();
            return;
        }
        mNativeExpressListener = new BzNativeExpressAdListener(mAdapterParams.getPosId(), platformPosInfo.getPlatformPosId(), adListener, mPreLoadAdStrategy, mSizeReporter);
        mNativeExpressListener.setIsBidType(platformPosInfo.isBidType());
        ADXiluExtraParams adXiluExtraParams = ad.getLocalExtraParams();
        // Width defaults to the screen width and height to 0, and a positive width or height from
        // the ad's local extra size overrides each one separately. For example, a size of 0x300
        // keeps the screen width and uses a height of 300.
        int adPlatformWidth = UIUtil.getScreenWidth(ad.getActivity());
        int adPlatformHeight = 0;
        if (adXiluExtraParams != null && adXiluExtraParams.getAdSize() != null) {
            ADXiluAdSize adXiluAdSize = adXiluExtraParams.getAdSize();
            if (adXiluAdSize.getWidth() > 0) {
                adPlatformWidth = adXiluAdSize.getWidth();
            }
            if (adXiluAdSize.getHeight() > 0) {
                adPlatformHeight = adXiluAdSize.getHeight();
            }
        }
        // The SDK receives the id parsed by AdPositionUtil rather than the raw platform position
        // id.
        String adPosId = AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId());
        mNativeAd = new NativeAd(ad.getContext(), adPosId, mNativeExpressListener, 10000L, 1);
        mNativeExpressListener.setNativeAd(mNativeAd);
        // Width and height are in pixels up to here; the SDK load receives them after conversion
        // by UIUtil.px2dip.
        int dWidth = UIUtil.px2dip(ad.getContext(), adPlatformWidth);
        int dHeight = UIUtil.px2dip(ad.getContext(), adPlatformHeight);
        mNativeAd.loadAd(dWidth, dHeight);
    }

}
