/*
 * Turns a native (self-rendered) ad load into a list of NativeAdInfo wrappers for the app's
 * ADXiluNativeAdListener. Every returned ad is wrapped and has its own bidding applied. When a
 * PreLoadAdStrategy is present, the strategy receives a bidding object for the first ad only, and
 * the list is delivered later through onAdReceive. Without a strategy the list is delivered right
 * away. Load failures use the same strategy-or-listener split, and release frees the whole list.
 */
package com.jaldavan.sdk.adapter.ks.listener;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.ks.data.NativeAdInfo;
import com.jaldavan.sdk.adapter.ks.listener.bid.AdError;
import com.jaldavan.sdk.adapter.ks.listener.bid.KsNativeAdBidding;
import com.jaldavan.sdk.adapter.ks.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 自渲染广告监听器
 *
 */
public class NativeAdListener extends BaseAdListener<ADXiluNativeAdListener>
        implements KsLoadManager.NativeAdListener {
    /**
     * Mute flag passed into each NativeAdInfo.
     */
    private boolean isMute;
    /**
     * Wrappers from the latest successful load; onAdReceive reports -20110 when it is null or
     * empty.
     */
    private List<ADXiluNativeAdInfo> mAdInfoList;
    /**
     * Set only while a preload bid is pending; onAdReceive releases and clears it.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;

    public NativeAdListener(String posId, boolean isMute, String platformPosId, ADXiluNativeAdListener l, PreLoadAdStrategy strategy) {
        super(posId, platformPosId, l);
        this.isMute = isMute;
        this.mPreLoadAdStrategy = strategy;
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
    public void onNativeAdLoad(List<KsNativeAd> list) {
        // Null and empty results are both reported as -20110, to the strategy or to the app.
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
            // Each wrapper gets a KsNativeAdBidding built from its own ad, so bidding is applied
            // on both paths, with or without a strategy.
            for (int i = 0; i < list.size(); i++) {
                NativeAdInfo adInfo = new NativeAdInfo(getPlatformPosId(), isMute);
                adInfo.setAdapterAdInfo(list.get(i));
                adInfo.setAdListener(getAdListener());
                adInfo.applyBidding(new KsNativeAdBidding(list.get(i)));
                mAdInfoList.add(adInfo);
            }
            // The strategy sees a separate bidding object built from the first ad only; with three
            // ads, three wrappers carry their own bidding and the strategy gets a fourth object
            // for index 0.
            if (mPreLoadAdStrategy != null) {
                // 注册被竞胜的上报的竞价信息
                KsNativeAdBidding ksNativeAdBidding = new KsNativeAdBidding(list.get(0));
                mPreLoadAdStrategy.onSuccess(ksNativeAdBidding);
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
        // After this, later load callbacks skip the strategy and report straight to the app.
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
        // The wrappers are released before the list reference is dropped.
        ADXiluAdUtil.releaseList(mAdInfoList);
        mAdInfoList = null;
    }
}
