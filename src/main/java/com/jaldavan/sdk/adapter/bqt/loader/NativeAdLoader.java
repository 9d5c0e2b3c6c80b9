/*
 * Adapts the platform's feed ads, both self-rendered and template, to the SDK's plain-load, bid
 * and parallel-preload entry points. The entry methods fill mAd, mAdapterParams and mAdListener,
 * bind mSizeReporter, then call load. load chooses innerLoadExpress when the position's render
 * type is 1 and innerLoad otherwise. Each path builds its own listener around the current preload
 * strategy and the shared size reporter, then asks a new BaiduNativeManager for ads. release
 * unbinds the reporter and releases both listeners and the strategy, but leaves mAd,
 * mAdapterParams and mAdListener set.
 */
package com.jaldavan.sdk.adapter.bqt.loader;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdapterSizeListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.bqt.listener.NativeAdListener;
import com.jaldavan.sdk.adapter.bqt.listener.NativeExpressAdListener;
import com.jaldavan.sdk.adapter.bqt.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.utils.AdPositionUtil;
import com.jaldavan.sdk.adapter.bqt.utils.RequestParametersUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 此加载器实现了百度广告平台的信息流广告加载
 */
public class NativeAdLoader implements ADXiluAdapterLoader<ADXiluNativeAd, ADXiluNativeAdListener>, ADXiluBidManager,
        ParallelAdLoadController
{

    /**
     * A single reporter serves the whole loader. Both listener types receive this same instance,
     * and the entry methods and setSizeListener rebind it.
     */
    private final ADXiluAdapterSizeReporter mSizeReporter = new ADXiluAdapterSizeReporter();

    //SDK广告
    private ADXiluNativeAd mAd;

    //SDK广告监听器
    private ADXiluNativeAdListener mAdListener;

    //SDK广告适配器参数
    private ADXiluAdapterParams mAdapterParams;

    //平台广告监听器（自渲染）
    private NativeAdListener mNativeListener;

    //平台广告监听器（模板）
    private NativeExpressAdListener mNativeExpressListener;

    //预加载策略
    private PreLoadAdStrategy mPreLoadAdStrategy;

    public NativeAdLoader()
    {
    }

    @Override
    public void loadAd(ADXiluNativeAd xiluNativeAd, ADXiluAdapterParams adapterParams, ADXiluNativeAdListener adapterListener)
    {
        this.mAd = xiluNativeAd;
        this.mAdapterParams = adapterParams;
        this.mAdListener = adapterListener;
        // The reporter is bound before load, so it already has a target when load passes it to the
        // new listener.
        mSizeReporter.bind(xiluNativeAd);
        load();
    }

    /**
     * Attaches an external size listener to the same reporter that the platform listeners report
     * through.
     */
    public void setSizeListener(ADXiluAdapterSizeListener l)
    {
        mSizeReporter.bind(l);
    }

    @Override
    public void release()
    {
        // Both listener fields are released, because either render path may have created one.
        mSizeReporter.unbind();
        if (mNativeListener != null)
        {
            mNativeListener.release();
            mNativeListener = null;
        }
        if (mNativeExpressListener != null)
        {
            mNativeExpressListener.release();
            mNativeExpressListener = null;
        }
        if (mPreLoadAdStrategy != null)
        {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
    }

    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String posId, ADXiluBidParams params)
    {
        if (params != null)
        {
            // A wrong-typed ad or listener keeps the previous value, while mAdapterParams is
            // always overwritten.
            if (params.getXiluAd() instanceof ADXiluNativeAd)
            {
                this.mAd = (ADXiluNativeAd) params.getXiluAd();
            }
            this.mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluNativeAdListener)
            {
                this.mAdListener = (ADXiluNativeAdListener) params.getListener();
            }
        }
    }

    @Override
    public void bid(ADXiluBidAdapterCallback callback)
    {
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null)
        {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        // "feed" is the ad-type label for the bid strategy. Without a prior init, posId and the
        // position are null and load exits early.
        this.mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, platformPosInfo, posId, "feed");
        // The reporter is rebound to the ad supplied by init, which replaces any binding from an
        // earlier loadAd.
        mSizeReporter.bind(mAd);
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams params, String posId, ADXiluParallelCallback callback)
    {
        if (params != null)
        {
            if (params.getXiluAd() instanceof ADXiluNativeAd)
            {
                this.mAd = (ADXiluNativeAd) params.getXiluAd();
            }
            this.mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluNativeAdListener)
            {
                this.mAdListener = (ADXiluNativeAdListener) params.getListener();
            }
            // The strategy is created before load so the listener built in load is tied to this
            // parallel callback.
            this.mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);
            mSizeReporter.bind(mAd);
            load();
        }
        else
        {
            // Null params fails immediately with the "bqt" tag and changes no state.
            callback.onFailed("bqt", "并行请求参数错误");
        }
    }

    @Override
    public void onPaused()
    {

    }

    @Override
    public void onResumed()
    {

    }

    private void load()
    {
        // Every guard returns silently, with no callback to the strategy or the listener.
        if (ADXiluAdUtil.isReleased(mAd))
        {
            return;
        }
        if (mAdapterParams == null || mAdapterParams.getPlatform() == null
                || mAdapterParams.getPlatformPosInfo() == null)
        {
            return;
        }
        if (mAdListener == null)
        {
            return;
        }
        IBasePlatformPosInfo platformPosInfo = mAdapterParams.getPlatformPosInfo();
        // Only render type 1 takes the template path; 0 or any other value uses self-rendering.
        if (1 == platformPosInfo.getRenderType())
        {
            // 模版渲染请求方式
            innerLoadExpress(mAd, mAdapterParams.getPosId(), platformPosInfo, mAdapterParams.getCount(), mAdListener);
        }
        else
        {
            // 自渲染请求方式
            innerLoad(mAd, mAdapterParams.getCount(), mAdListener, platformPosInfo);
        }
    }

    /**
     * 用于请求自渲染广告
     */
    private void innerLoad(ADXiluNativeAd ad, int adPrice, ADXiluNativeAdListener adListener,
                                 IBasePlatformPosInfo platformPosInfo)
    {

        // The reuse check looks only at the self-render listener. A template preload does not
        // short-circuit this path, and the reverse is also true.
        if (mPreLoadAdStrategy != null && mNativeListener != null)
        {
            mNativeListener.onAdReceive();
            return;
        }

        // The mute flag comes from the SDK ad, and the SDK position id from the adapter params.
        mNativeListener = new NativeAdListener(mAdapterParams.getPosId(), ad.isMute(), adPrice,
                platformPosInfo.getPlatformPosId(), adListener, mPreLoadAdStrategy, mSizeReporter);
        mNativeListener.setIsBidType(platformPosInfo.isBidType());
        // The download-confirmation policy is read from RequestParametersUtil on every request.
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(RequestParametersUtil.getDownloadMode())
                .build();
        // A new manager is built per request, and results arrive only through mNativeListener.
        BaiduNativeManager xiluFeedAdNative = new BaiduNativeManager(ad.getActivity(),
                AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId()));
        xiluFeedAdNative.loadFeedAd(requestParameters, mNativeListener);
    }

    /**
     * 用于请求模板广告
     */
    private void innerLoadExpress(ADXiluNativeAd ad, String adPlaceId, IBasePlatformPosInfo platformPosInfo,
                                        final int adPrice, ADXiluNativeAdListener adListener)
    {

        // The template path is reused only when a strategy exists and this path's own listener was
        // already built by a bid or parallel preload.
        if (mPreLoadAdStrategy != null && mNativeExpressListener != null)
        {
            mNativeExpressListener.onAdReceive();
            return;
        }

        // adPlaceId is the SDK position id passed in from load, and the same reporter is shared
        // with the self-render path.
        mNativeExpressListener = new NativeExpressAdListener(adPlaceId, ad.isMute(), adPrice,
                platformPosInfo.getPlatformPosId(), adListener, mPreLoadAdStrategy, mSizeReporter);
        mNativeExpressListener.setIsBidType(platformPosInfo.isBidType());
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(RequestParametersUtil.getDownloadMode())
                .build();

        BaiduNativeManager xiluFeedAdNative = new BaiduNativeManager(ad.getActivity(),
                AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId()));
        // loadExpressAd delivers template ads to mNativeExpressListener, unlike loadFeedAd on the
        // self-render path.
        xiluFeedAdNative.loadExpressAd(requestParameters, mNativeExpressListener);
    }

}
