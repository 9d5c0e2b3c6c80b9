/*
 * Adapts the SDK's template native ad callbacks to the app's native listener, wrapping the
 * rendered view in a single-entry list of NativeExpressAdInfo. setNativeAd must be called before
 * onAdLoaded, which otherwise reports empty data. With a preload strategy the ad becomes a bidding
 * object for the strategy and delivery waits for onAdReceive; without one it is delivered at once.
 * onAdReceive also asks the info to report its render size through the optional size reporter
 * before handing the list over.
 */
package com.jaldavan.sdk.adapter.bz.listener;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeAdListener;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.bz.bid.AdError;
import com.jaldavan.sdk.adapter.bz.bid.BzNativeExpressAdBidding;
import com.jaldavan.sdk.adapter.bz.data.NativeExpressAdInfo;
import com.jaldavan.sdk.adapter.bz.strategy.PreLoadAdStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * bz 原生模板广告监听器
 *
 */
public class BzNativeExpressAdListener extends BaseAdListener<ADXiluNativeAdListener>
        implements NativeAdListener {
    private Handler mHandler;
    private PreLoadAdStrategy mPreLoadAdStrategy;

    private NativeExpressAdInfo mAdInfo;
    private List<ADXiluNativeAdInfo> mAdInfoList;
    private NativeAd mNativeAd;

    private String mPosId;
    private final int mCount;
    private final boolean isMute;
    private final ADXiluAdapterSizeReporter mSizeReporter;

    public BzNativeExpressAdListener(String posId, String adxPosId, ADXiluNativeAdListener adListener,
                                     PreLoadAdStrategy preLoadAdStrategy) {
        // Without a size reporter, null is passed on to each NativeExpressAdInfo built by this
        // listener.
        this(posId, adxPosId, adListener, preLoadAdStrategy, null);
    }

    public BzNativeExpressAdListener(String posId, String adxPosId, ADXiluNativeAdListener adListener,
                                     PreLoadAdStrategy preLoadAdStrategy, ADXiluAdapterSizeReporter sizeReporter) {
        super(posId, adxPosId, adListener);
        // Kept separately because NativeExpressAdInfo takes both this position id and the platform
        // position id.
        mPosId = posId;
        mHandler = new Handler(Looper.getMainLooper());
        this.mCount = 1;
        this.isMute = true;

        mPreLoadAdStrategy = preLoadAdStrategy;
        mSizeReporter = sizeReporter;
    }

    @Override
    public void onAdLoaded(View adView) {
        if (null == mNativeAd) {
            if (null != mPreLoadAdStrategy) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"));
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
            return;
        }

        // listener 不为空时
        if (null != getAdListener()) {
            // The view passed by the SDK is stored in the info, so the list delivered later
            // carries the rendered template.
            mAdInfo = new NativeExpressAdInfo(mPosId, getPlatformPosId(), adView, mSizeReporter);
            mAdInfoList = new ArrayList<>();
            mAdInfoList.add(mAdInfo);
            mAdInfo.setAdapterAdInfo(mNativeAd);
            mAdInfo.setAdListener(getAdListener());

            if (null != mPreLoadAdStrategy) {
                // 预请求
                BzNativeExpressAdBidding bazhuayuNativeExpressAdBidding = new BzNativeExpressAdBidding(mNativeAd);
                mAdInfo.onBidding(bazhuayuNativeExpressAdBidding);
                mPreLoadAdStrategy.onSuccess(bazhuayuNativeExpressAdBidding);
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

            // Calls the inherited two-argument overload with code -1 and the SDK code embedded in
            // the message, so it does not recurse into this method.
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
    public void onAdClosed() {
        if (null != getAdListener()) {
            getAdListener().onAdClose(mAdInfo);
        }
    }

    /**
     * Both close overloads forward the same close event; the listener receives null if the load
     * produced no info.
     */
    @Override
    public void onAdClosed(View view) {
        if (null != getAdListener()) {
            getAdListener().onAdClose(mAdInfo);
        }
    }

    @Override
    public void onAdClick() {
        if (null != getAdListener()) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    public void onAdReceive() {
        if (null != mAdInfo) {
            // Runs first, before the strategy is released and the list reaches the app listener.
            mAdInfo.reportRenderSizeOnce();
        }
        if (null != mPreLoadAdStrategy) {
            mPreLoadAdStrategy.release();
            // Nulling the strategy sends any failure from here on to the base listener.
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

    public void setNativeAd(NativeAd nativeAd) {
        this.mNativeAd = nativeAd;
    }
}
