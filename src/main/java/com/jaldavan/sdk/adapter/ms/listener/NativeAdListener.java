/*
 * Adapts the ms recycler SDK's load callbacks to an ADXiluNativeAdListener. Every returned
 * RecyclerAdData is wrapped in its own NativeAdInfo that carries the mute flag and its own bid
 * price. The wrapped list stays in mAdInfoList until onAdReceive delivers it or release frees it.
 * With a PreLoadAdStrategy, only the first item's bidding is offered to the strategy; without one,
 * the list is delivered at once. Errors go to the strategy while it is held and to onAdFailed
 * otherwise.
 */
package com.jaldavan.sdk.adapter.ms.listener;

import com.meishu.sdk.core.ad.recycler.RecyclerAdData;
import com.meishu.sdk.core.ad.recycler.RecyclerAdEventListener;
import com.meishu.sdk.core.utils.AdErrorInfo;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.ms.bid.AdError;
import com.jaldavan.sdk.adapter.ms.bid.MsNativeAdBidding;
import com.jaldavan.sdk.adapter.ms.data.NativeAdInfo;
import com.jaldavan.sdk.adapter.ms.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.ArrayList;
import java.util.List;

public class NativeAdListener extends BaseAdListener<ADXiluNativeAdListener> implements RecyclerAdEventListener {

    private PreLoadAdStrategy mPreLoadAdStrategy;
    private List<ADXiluNativeAdInfo> mAdInfoList;
    /**
     * The default is always overwritten by the constructor argument and then passed into every
     * NativeAdInfo.
     */
    private boolean isMute = true;

    public NativeAdListener(String sceneId, String thirdId, ADXiluNativeAdListener adListener, PreLoadAdStrategy preLoadAdStrategy, boolean isMute) {
        super(sceneId, thirdId, adListener);
        this.mPreLoadAdStrategy = preLoadAdStrategy;
        this.isMute = isMute;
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
        // A null list and an empty list are both failure -20110.
        if (list == null || list.isEmpty()) {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a"));
            } else {
                onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
            }
            return;
        }
        // Without a caller listener, nothing is wrapped and no error is reported.
        if (getAdListener() == null) {
            return;
        }
        // Each onAdReady call builds a fresh list that replaces any earlier one.
        mAdInfoList = new ArrayList<ADXiluNativeAdInfo>();
        for (int i = 0; i < list.size(); i++) {
            NativeAdInfo adInfo = new NativeAdInfo(getPlatformPosId(), isMute);
            adInfo.setAdapterAdInfo(list.get(i));
            adInfo.setAdListener(getAdListener());
            // Each item gets its own bidding, so three returned items yield three infos, each
            // priced from its own item.
            MsNativeAdBidding msAdBidding = new MsNativeAdBidding(list.get(i));
            adInfo.applyBidPrice(msAdBidding);
            mAdInfoList.add(adInfo);
        }
        if (mPreLoadAdStrategy != null) {
            // The strategy receives a separate bidding built from item 0 only. With three items,
            // items 1 and 2 still reach the caller in the delivered list, but their bids are not
            // passed to the strategy.
            MsNativeAdBidding msAdBidding = new MsNativeAdBidding(list.get(0));
            mPreLoadAdStrategy.onSuccess(msAdBidding);
        } else {
            onAdReceive();
        }
    }


    public void onAdReceive() {
        // Dropping the strategy first means later errors go straight to onAdFailed.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() == null) {
            return;
        }
        // A null or empty list, for example after release or before any onAdReady, becomes failure
        // -20110.
        if (mAdInfoList != null && !mAdInfoList.isEmpty()) {
            getAdListener().onAdReceive(mAdInfoList);
        } else {
            onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
        }
    }


    @Override
    public void release() {
        super.release();
        // All wrapped infos are freed through the shared utility and the list is dropped. A later
        // onAdReceive therefore reports failure instead of delivering released ads.
        ADXiluAdUtil.releaseList(mAdInfoList);
        mAdInfoList = null;
    }
}
