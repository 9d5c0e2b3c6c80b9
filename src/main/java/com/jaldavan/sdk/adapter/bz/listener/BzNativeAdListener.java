/*
 * Adapts the SDK's unified native ad callbacks to the app's native listener, which receives a list
 * holding one NativeAdInfo built from the load response. Here emptiness is judged by the response
 * passed to onAdLoaded, while the bidding object is built from the ad set by setNativeAd. While a
 * preload strategy is set, loads and failures go to it and delivery waits for onAdReceive.
 * Otherwise onAdLoaded delivers the list right away.
 */
package com.jaldavan.sdk.adapter.bz.listener;

import com.beizi.fusion.NativeUnifiedAd;
import com.beizi.fusion.NativeUnifiedAdListener;
import com.beizi.fusion.NativeUnifiedAdResponse;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.bz.bid.AdError;
import com.jaldavan.sdk.adapter.bz.bid.BzNativeAdBidding;
import com.jaldavan.sdk.adapter.bz.data.NativeAdInfo;
import com.jaldavan.sdk.adapter.bz.strategy.PreLoadAdStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Bz 原生广告监听器
 *
 */
public class BzNativeAdListener extends BaseAdListener<ADXiluNativeAdListener>
        implements NativeUnifiedAdListener {

    private PreLoadAdStrategy mPreLoadAdStrategy;

    private NativeAdInfo mAdInfo;
    private List<ADXiluNativeAdInfo> mAdInfoList;
    private NativeUnifiedAd mNativeAd;

    public BzNativeAdListener(String posId, String adxPosId, ADXiluNativeAdListener adListener,
                              PreLoadAdStrategy preLoadAdStrategy) {
        super(posId, adxPosId, adListener);
        mPreLoadAdStrategy = preLoadAdStrategy;
    }

    @Override
    public void onAdLoaded(NativeUnifiedAdResponse adResponse) {
        if (null == adResponse) {
            if (null != mPreLoadAdStrategy) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"));
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }

            return;
        }

        // listener 不为空时
        if (null != getAdListener()) {
            // The list always has exactly one entry here; onAdReceive forwards it only when it is
            // non-null and non-empty.
            mAdInfoList = new ArrayList<>();
            mAdInfo = new NativeAdInfo(getPlatformPosId());
            mAdInfoList.add(mAdInfo);
            mAdInfo.setAdapterAdInfo(adResponse);
            // The app listener is attached to the info; onAdShown below hands exposure to the info
            // rather than calling the listener directly.
            mAdInfo.setAdListener(getAdListener());

            if (null != mPreLoadAdStrategy) {
                // 预请求
                BzNativeAdBidding bazhuayuNativeAdBidding = new BzNativeAdBidding(mNativeAd);
                mAdInfo.onBidding(bazhuayuNativeAdBidding);
                mPreLoadAdStrategy.onSuccess(bazhuayuNativeAdBidding);
            } else {
                // 正常加载广告时
                onAdReceive();
            }
        }
    }

    @Override
    public void onAdFailed(int errorCode) {
        if (null != mPreLoadAdStrategy) {
            mPreLoadAdStrategy.onError(new AdError(errorCode, "广告加载失败"));
        } else {
            // Resolves to the inherited two-argument overload, not back into this method, and
            // reports -1 with the SDK code folded into the message: code 3 becomes "errorCode : 3
            // errorMessage : 广告加载失败".
            onAdFailed(-1, "errorCode : " + errorCode + " errorMessage : " + "广告加载失败");
        }
    }

    @Override
    public void onAdShown() {
        if (null != mAdInfo) {
            mAdInfo.handleAdExposure();
        }
    }

    @Override
    public void onAdClick() {
        if (null != getAdListener()) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    public void onAdReceive() {
        if (null != mPreLoadAdStrategy) {
            // Releasing and nulling the strategy before delivery sends any later failure,
            // including the empty-list case below, to the base listener.
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }

        // listener 不为空时
        if (null != getAdListener()) {
            if (null != mAdInfoList && !mAdInfoList.isEmpty()) {
                getAdListener().onAdReceive(mAdInfoList);
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
        }
    }

    public void setNativeAd(NativeUnifiedAd nativeAd) {
        this.mNativeAd = nativeAd;
    }
}
