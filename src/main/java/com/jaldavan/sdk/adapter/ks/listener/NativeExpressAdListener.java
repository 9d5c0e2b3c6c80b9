/*
 * Turns a feed (express) ad load into a list of NativeExpressAdInfo wrappers for the app's
 * ADXiluNativeAdListener. Each wrapper receives the position id, mute flag and an optional size
 * reporter, and has bidding applied from its own ad. As in the native listener, a
 * PreLoadAdStrategy, when present, receives a bidding object for the first ad only, and the list
 * is delivered through onAdReceive. Without a strategy, onFeedAdLoad calls onAdReceive directly.
 * release frees every wrapper.
 */
package com.jaldavan.sdk.adapter.ks.listener;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.ks.data.NativeExpressAdInfo;
import com.jaldavan.sdk.adapter.ks.listener.bid.AdError;
import com.jaldavan.sdk.adapter.ks.listener.bid.KsFeedAdBidding;
import com.jaldavan.sdk.adapter.ks.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 信息流广告监听器
 *
 */
public class NativeExpressAdListener extends BaseAdListener<ADXiluNativeAdListener>
        implements KsLoadManager.FeedAdListener {
    /**
     * Copy of the constructor's posId, kept here because each NativeExpressAdInfo takes it as its
     * first argument.
     */
    private String mPosId;
    /**
     * Mute flag passed into each wrapper.
     */
    private boolean isMute;
    /**
     * Wrappers from the latest successful load; onAdReceive fails with -20110 when it is null or
     * empty.
     */
    private List<ADXiluNativeAdInfo> mAdInfoList;
    /**
     * Set only while a preload bid is pending; onAdReceive releases and clears it.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;
    /**
     * May be null when the five-argument constructor is used; it is passed as given into each
     * wrapper.
     */
    private final ADXiluAdapterSizeReporter mSizeReporter;

    /**
     * Convenience form that builds the listener with no size reporter.
     */
    public NativeExpressAdListener(String posId, boolean isMute, String platformPosId, ADXiluNativeAdListener l, PreLoadAdStrategy strategy) {
        this(posId, isMute, platformPosId, l, strategy, null);
    }

    public NativeExpressAdListener(String posId, boolean isMute, String platformPosId, ADXiluNativeAdListener l, PreLoadAdStrategy strategy, ADXiluAdapterSizeReporter sizeReporter) {
        super(posId, platformPosId, l);
        this.mPosId = posId;
        this.isMute = isMute;
        this.mPreLoadAdStrategy = strategy;
        this.mSizeReporter = sizeReporter;
    }

    @Override
    public void onError(int code, String msg) {
        // Errors go to the strategy while a bid is pending, otherwise to onAdFailed.
        if (mPreLoadAdStrategy != null) {
            // 注册失败上报的竞价信息
            mPreLoadAdStrategy.onError(new AdError(code, msg));
        } else {
            // 广告加载失败错误回调
            onAdFailed(code, msg);
        }
    }

    @Override
    public void onFeedAdLoad(List<KsFeedAd> list) {
        // Null and empty results are both reported as -20110 through the same strategy-or-listener
        // split.
        if (list == null || list.isEmpty()) {
            if (mPreLoadAdStrategy != null) {
                // 注册失败上报的竞价信息
                mPreLoadAdStrategy.onError(new AdError(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a"));
            } else {
                // 广告加载失败错误回调
                onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
            }
            return;
        }
        // 广告加载完成
        if (getAdListener() != null) {
            mAdInfoList = new ArrayList<>();
            // One wrapper per returned feed ad, in list order, each with a KsFeedAdBidding built
            // from its own ad.
            for (int i = 0; i < list.size(); i++) {
                NativeExpressAdInfo adInfo = new NativeExpressAdInfo(mPosId, getPlatformPosId(), isMute, mSizeReporter);
                adInfo.setAdapterAdInfo(list.get(i));
                adInfo.setAdListener(getAdListener());
                adInfo.applyBidding(new KsFeedAdBidding(list.get(i)));
                mAdInfoList.add(adInfo);
            }
            // The strategy's bidding comes from list.get(0) alone; for two ads, both wrappers
            // carry their own bidding and the strategy receives a third object for the first ad.
            if (mPreLoadAdStrategy != null) {
                // 注册被竞胜的上报的竞价信息
                KsFeedAdBidding ksFeedAdBidding = new KsFeedAdBidding(list.get(0));
                mPreLoadAdStrategy.onSuccess(ksFeedAdBidding);
            } else {
                // 分发返回广告数据
                onAdReceive();
            }
        }
    }

    /**
     * 具体的广告实例回调
     */
    public void onAdReceive() {
        // Clearing the strategy here means later load callbacks report straight to the app.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        // 广告加载完成
        if (getAdListener() != null) {
            // 返回的广告数据为空时，广告加载失败错误回调
            if ((mAdInfoList != null) && (!mAdInfoList.isEmpty())) {
                // 分发返回广告数据
                getAdListener().onAdReceive(mAdInfoList);
            } else {
                // 广告加载失败错误回调
                onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // The wrappers are released before the list reference is cleared.
        ADXiluAdUtil.releaseList(mAdInfoList);
        mAdInfoList = null;
    }
}
