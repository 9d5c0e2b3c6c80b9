/*
 * Turns a Baidu feed-ad load result into a single BannerAdInfo2 for the wrapped banner listener,
 * using only the first response and the size given to setAdSize. When a PreLoadAdStrategy is
 * supplied, success goes to the strategy as a BdNativeAdBidding and failures as an AdError, and
 * the ad is delivered only when something later calls onAdReceive. Without a strategy, delivery is
 * posted to the main looper. setAdSize has to run before onNativeLoad, because the width and
 * height are read when the info is built.
 */
package com.jaldavan.sdk.adapter.bqt.listener;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.adapter.bqt.data.BannerAdInfo2;
import com.jaldavan.sdk.adapter.bqt.listener.bid.AdError;
import com.jaldavan.sdk.adapter.bqt.listener.bid.BdNativeAdBidding;
import com.jaldavan.sdk.adapter.bqt.strategy.PreLoadAdStrategy;

import java.util.List;

public class BannerAdListener2 extends BaseAdListener<ADXiluBannerAdListener> implements BaiduNativeManager.FeedAdListener {


    /**
     * Handler on the main looper; runnables posted here run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private BannerAdInfo2 mAdInfo;

    private PreLoadAdStrategy mPreLoadAdStrategy;

    /**
     * Stay 0 until setAdSize is called and are copied into the info once, at load time.
     */
    private int mWidth;
    private int mHeight;

    public BannerAdListener2(String adPosId, String platformPosId, ADXiluBannerAdListener listener,
                             PreLoadAdStrategy preLoadAdStrategy) {
        super(adPosId, platformPosId, listener);
        mPreLoadAdStrategy = preLoadAdStrategy;
    }

    public void setAdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onNativeLoad(List<NativeResponse> list) {
        if (list != null && !list.isEmpty()) {
            if (getAdListener() != null) {
                // Only the first response is used, and it is cast to XAdNativeResponse, so any
                // other NativeResponse type would throw ClassCastException here.
                XAdNativeResponse response = (XAdNativeResponse) list.get(0);
                mAdInfo = new BannerAdInfo2(getPlatformPosId(), mWidth, mHeight);
                mAdInfo.setAdListener(getAdListener());
                mAdInfo.setAdapterAdInfo(response);

                // In preload mode the info and the strategy share the same bidding object and
                // nothing is posted, so delivery waits for an outside onAdReceive call.
                if (mPreLoadAdStrategy != null) {
                    BdNativeAdBidding bidding = new BdNativeAdBidding(response);
                    mAdInfo.onBidding(bidding);
                    mPreLoadAdStrategy.onSuccess(bidding);
                } else {
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onAdReceive();
                            }
                        });
                    }
                }

            }
        } else {
            // A null or empty list is reported right away on the calling thread with the fixed
            // -20110 error. The SDK error callbacks below are posted instead.
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"));
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }

        }
    }

    @Override
    public void onNativeFail(final int errorCode, final String errorMessage, NativeResponse response) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPreLoadAdStrategy != null) {
                        mPreLoadAdStrategy.onError(new AdError(errorCode, errorMessage));
                    } else {
                        // In direct mode the reported code is always -1 and the SDK's code and
                        // message are folded into the text, while the strategy gets the raw code.
                        onAdFailed(-1, "errorCode : " + errorCode + " errorMessage : " + errorMessage);
                    }
                }
            });
        }
    }

    @Override
    public void onNoAd(final int errorCode, final String errorMessage, NativeResponse response) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPreLoadAdStrategy != null) {
                        mPreLoadAdStrategy.onError(new AdError(errorCode, errorMessage));
                    } else {
                        onAdFailed(-1, "errorCode : " + errorCode + " errorMessage : " + errorMessage);
                    }
                }
            });
        }
    }

    /**
     * Runs from the posted runnable or from the strategy owner after bidding. The strategy is
     * released and nulled first, so a second call skips release and any later SDK error goes to
     * onAdFailed. If no info was built, the fixed -20110 failure is reported.
     */
    public void onAdReceive() {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() != null) {
            if (mAdInfo != null) {
                getAdListener().onAdReceive(mAdInfo);
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
        }
    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }

}
