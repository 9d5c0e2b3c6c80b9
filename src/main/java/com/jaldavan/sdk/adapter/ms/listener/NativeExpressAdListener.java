/*
 * Adapts the ms recycler SDK's load callbacks to an ADXiluNativeAdListener using express-style
 * infos. Each returned RecyclerAdData becomes a NativeExpressAdInfo built from the platform
 * position id, the thirdId kept in mPosId, the mute flag and an optional size reporter, and priced
 * from its own bidding. When a PreLoadAdStrategy is held, it gets only the first item's bidding
 * and delivery waits for onAdReceive. Without one, the list is delivered immediately. release
 * frees the whole list.
 */
package com.jaldavan.sdk.adapter.ms.listener;

import com.meishu.sdk.core.ad.recycler.RecyclerAdData;
import com.meishu.sdk.core.ad.recycler.RecyclerAdEventListener;
import com.meishu.sdk.core.utils.AdErrorInfo;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.ms.bid.AdError;
import com.jaldavan.sdk.adapter.ms.bid.MsNativeAdBidding;
import com.jaldavan.sdk.adapter.ms.data.NativeExpressAdInfo;
import com.jaldavan.sdk.adapter.ms.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAdListener extends BaseAdListener<ADXiluNativeAdListener> implements RecyclerAdEventListener {

    private PreLoadAdStrategy mPreLoadAdStrategy;
    private List<ADXiluNativeAdInfo> mAdInfoList;
    /**
     * The default is always replaced by the constructor argument before any info is built.
     */
    private boolean isMute = true;
    /**
     * Holds the thirdId constructor argument. It is passed, together with getPlatformPosId(), into
     * every NativeExpressAdInfo.
     */
    private String mPosId = "";
    /**
     * Null when the five-argument constructor is used. Passed unchanged into each info.
     */
    private final ADXiluAdapterSizeReporter mSizeReporter;

    public NativeExpressAdListener(String sceneId, ADXiluNativeAdListener adListener, String thirdId, PreLoadAdStrategy preLoadAdStrategy, boolean isMute) {
        // Convenience form that supplies no size reporter.
        this(sceneId, adListener, thirdId, preLoadAdStrategy, isMute, null);
    }

    public NativeExpressAdListener(String sceneId, ADXiluNativeAdListener adListener, String thirdId, PreLoadAdStrategy preLoadAdStrategy, boolean isMute, ADXiluAdapterSizeReporter sizeReporter) {
        super(thirdId, sceneId, adListener);
        this.mPreLoadAdStrategy = preLoadAdStrategy;
        this.mPosId = thirdId;
        this.isMute = isMute;
        this.mSizeReporter = sizeReporter;
    }

    @Override
    public void onAdError(AdErrorInfo adErrorInfo) {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(adErrorInfo.getCode(), adErrorInfo.getMessage()));
        } else {
            onAdFailed(adErrorInfo.getCode(), adErrorInfo.getMessage());
        }
    }

    @Override
    public void onAdReady(List<RecyclerAdData> list) {
        // A null or empty list is failure -20110, routed to the strategy when one is held.
        if (list == null || list.isEmpty()) {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a"));
            } else {
                onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
            }
            return;
        }
        // A missing caller listener returns quietly, before any info is created.
        if (getAdListener() == null) {
            return;
        }
        // Each call rebuilds the list, replacing earlier infos without releasing them here.
        mAdInfoList = new ArrayList<ADXiluNativeAdInfo>();
        for (int i = 0; i < list.size(); i++) {
            NativeExpressAdInfo adInfo = new NativeExpressAdInfo(getPlatformPosId(), mPosId, isMute, mSizeReporter);
            adInfo.setAdapterAdInfo(list.get(i));
            adInfo.setAdListener(getAdListener());
            // Every info gets a bidding from its own item. For example, two items produce two
            // infos with independent prices.
            MsNativeAdBidding msAdBidding = new MsNativeAdBidding(list.get(i));
            adInfo.applyBidPrice(msAdBidding);
            mAdInfoList.add(adInfo);
        }
        if (mPreLoadAdStrategy != null) {
            // Only item 0's bid reaches the strategy, through a new bidding object separate from
            // the one applied to the first info.
            MsNativeAdBidding msAdBidding = new MsNativeAdBidding(list.get(0));
            mPreLoadAdStrategy.onSuccess(msAdBidding);
        } else {
            onAdReceive();
        }
    }


    public void onAdReceive() {
        // The strategy is released and cleared before delivery, so any later onAdError goes
        // straight to onAdFailed.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() == null) {
            return;
        }
        // Delivers the whole list in SDK order; a missing or empty list becomes -20110.
        if (mAdInfoList != null && !mAdInfoList.isEmpty()) {
            getAdListener().onAdReceive(mAdInfoList);
        } else {
            onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
        }
    }


    @Override
    public void release() {
        // Base state is released first, then every info in the list. Clearing the field makes a
        // later onAdReceive report failure.
        super.release();
        ADXiluAdUtil.releaseList(mAdInfoList);
        mAdInfoList = null;
    }
}
