/*
 * Loads a GDT interstitial ad through three entry paths: a direct loadAd, a bid path (init, then
 * bid) and a parallel preload path. Each path stores the ad, adapter params and listener in
 * fields, then calls load, which validates them and calls innerLoad to build the GDT objects. The
 * bid and parallel paths also install a PreLoadAdStrategy that is passed into the
 * InterstitialAdListener. A later load that finds both a strategy and a built listener
 * re-dispatches the received result instead of sending a new request. release clears every field,
 * so each path needs its setup step again afterwards.
 */
package com.jaldavan.sdk.adapter.gdt.loader;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.adapter.gdt.listener.InterstitialAdListener;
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
 * 优量汇（广点通）插屏广告加载器
 */
public class InterstitialAdLoader implements ADXiluAdapterLoader<ADXiluInterstitialAd, ADXiluInterstitialAdListener>, ADXiluBidManager, ParallelAdLoadController {

    /**
     * The GDT ad and its listener are created in innerLoad and torn down in release.
     */
    private UnifiedInterstitialAD mNativeAd;
    private InterstitialAdListener mNativeListener;
    /**
     * Inputs stored by loadAd, init or parallelLoad and read later by load; release nulls them.
     */
    private ADXiluInterstitialAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluInterstitialAdListener mAdListener;
    private PreLoadAdStrategy mPreLoadAdStrategy; //比价或并行请求策略

    @Override
    public void loadAd(ADXiluInterstitialAd xiluAd, ADXiluAdapterParams params, ADXiluInterstitialAdListener listener) {
        // loadAd does no checks of its own, because load validates the stored fields. Any strategy
        // set by an earlier bid or parallelLoad stays in place, since only release clears it.
        mAd = xiluAd;
        mAdapterParams = params;
        mAdListener = listener;

        load();
    }

    @Override
    public void release() {
        // Teardown order is ad, then listener, then the stored inputs, then the strategy.
        if(null != mNativeAd){
            mNativeAd.destroy();
            mNativeAd = null;
        }

        if(null != mNativeListener){
            mNativeListener.release();
            mNativeListener = null;
        }

        mAd = null;
        mAdapterParams = null;
        mAdListener = null;

        if(mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
    }

    /************************************************* 聚合比价加载器回调方法， 需要实现 *************************************************/

    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String posID, ADXiluBidParams params) {
        // init only stores inputs, and no request starts until bid. A null params leaves every
        // field as it was. A null or wrong-typed ad or listener keeps the previous field value,
        // while the adapter params are taken as given, even when null.
        if(params != null) {
            if(params.getXiluAd() instanceof ADXiluInterstitialAd) { //必须要判断一下，有的时候可能传进来null
                mAd = (ADXiluInterstitialAd) params.getXiluAd();
            }
            mAdapterParams = params.getAdapterParams();
            if(params.getListener() instanceof ADXiluInterstitialAdListener) {
                mAdListener = (ADXiluInterstitialAdListener) params.getListener();
            }
        }
    }

    @Override
    public void bid(ADXiluBidAdapterCallback bidCallback) {
        // Without adapter params the strategy gets null position info and id, and load then
        // returns before any request.
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if(mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        // The strategy must be set before load, so innerLoad hands it to the new listener.
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(bidCallback, platformPosInfo, posId); //使用比价请求策略
        load();
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    /************************************************* 聚合比价加载器回调方法， 需要实现 *************************************************/

    /************************************************* 聚合并行加载器回调方法， 需要实现 *************************************************/

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String posID, ADXiluParallelCallback callback) {
        // Unlike the other paths, bad input here is reported through the callback instead of being
        // dropped silently.
        if(preLoadParams != null) {
            if(preLoadParams.getXiluAd() instanceof ADXiluInterstitialAd) { //必须要判断一下，有的时候可能传进来null
                mAd = (ADXiluInterstitialAd) preLoadParams.getXiluAd();
            }
            mAdapterParams = preLoadParams.getAdapterParams();
            if(preLoadParams.getListener() instanceof ADXiluInterstitialAdListener) {
                mAdListener = (ADXiluInterstitialAdListener) preLoadParams.getListener();
            }

            mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback); //使用并行请求策略
            load();
        }else{
            callback.onFailed("gdt", "并行请求参数错误");
        }
    }

    /************************************************* 聚合并行加载器回调方法， 需要实现 *************************************************/


    //下面是底层广点通sdk加载过程
    private void load() {
        // A failing check returns without any callback, so on the bid and parallel paths the
        // strategy is not notified from here either.
        if (ADXiluAdUtil.isReleased(mAd) || mAdapterParams == null || mAdapterParams.getPlatform() == null
                || mAdapterParams.getPlatformPosInfo() == null || mAdListener == null) {
            return;
        }
        innerLoad(mAd, mAdListener, mAdapterParams.getPlatformPosInfo());
    }

    private void innerLoad(ADXiluInterstitialAd ad, ADXiluInterstitialAdListener listener, IBasePlatformPosInfo platformPosInfo) {

        // This branch covers a second bid or parallelLoad on a loader that has already built its
        // listener. No new request is made; the stored result is reported again.
        if(mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.dispatchAdReceive(); //回调预加载成功
            return;
        }

        String posId = mAdapterParams.getPosId();
        String platformPosId = platformPosInfo.getPlatformPosId();
        // The content size goes to the listener and also chooses the load call below.
        mNativeListener = new InterstitialAdListener(posId, platformPosId, listener, platformPosInfo.getContentSize(), mPreLoadAdStrategy);
        mNativeListener.setIsBidType(platformPosInfo.isBidType());
        mNativeAd = new UnifiedInterstitialAD(ad.getActivity(), AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId()), mNativeListener);
        // Mute follows the ad's isMute setting for both autoplay and the detail page.
        mNativeAd.setVideoOption(
                new VideoOption.Builder()
                        .setAutoPlayMuted(ad.isMute())
                        .setDetailPageMuted(ad.isMute())
                        .setAutoPlayPolicy(0)   //不管是否是wifi情况，都自动播放
                        .build());
        // The ad is linked to the listener before loading, so it is available to the load
        // callbacks.
        mNativeListener.setNativeAd(mNativeAd);

        // A content size of 1 requests a regular interstitial through loadAD; any other value,
        // such as 0 or 2, requests the full-screen form.
        if (1 == platformPosInfo.getContentSize()) {
            mNativeAd.loadAD();
        } else {
            mNativeAd.loadFullScreenAD();
        }
    }
}
