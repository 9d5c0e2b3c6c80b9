/*
 * Routes a CSJ express banner load into a PreLoadAdStrategy instead of the business listener. Each
 * result is posted to the main thread, errors and empty responses become AdError objects, and the
 * first returned ad goes to onSuccess. release() clears the strategy and the handler, so results
 * arriving later are dropped.
 */
package com.jaldavan.sdk.adapter.csj.listener;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.adapter.csj.strategy.AdError;
import com.jaldavan.sdk.adapter.csj.strategy.PreLoadAdStrategy;

import java.util.List;

public class BidBannerAdListener extends BaseAdListener<ADXiluBannerAdListener> implements TTAdNative.NativeExpressAdListener {

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ADXiluBannerAd mBannerAd;
    private PreLoadAdStrategy mBidStrategy;

    public BidBannerAdListener(ADXiluBannerAd bannerAd, String posId, String platformPosId, ADXiluBannerAdListener adListener, PreLoadAdStrategy bidStrategy) {
        super(posId, platformPosId, adListener);
        mBannerAd = bannerAd;
        mBidStrategy = bidStrategy;
    }

    @Override
    public void onError(int code, String message) {
        if (mHandler != null) {
            mHandler.post(() -> {
                if (mBidStrategy != null) {
                    AdError error = new AdError(code, message);
                    mBidStrategy.onError(error);
                }
            });
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (mHandler != null) {
            mHandler.post(() -> {
                // Unlike BannerAdListener, a first ad without an express view still counts as
                // success here; only a null or empty list or a null first ad becomes the
                // empty-data error.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    if (mBidStrategy != null) {
                        AdError error = new AdError(-20110, "返回的广告数据为空");
                        mBidStrategy.onError(error);
                    }
                    return;
                }
                TTNativeExpressAd csjAd = ads.get(0);
                if (mBidStrategy != null) {
                    mBidStrategy.onSuccess(csjAd);
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        mBannerAd = null;
        mBidStrategy = null;

        if (mHandler != null) {
            // Removing pending posts before nulling the handler keeps a queued result from
            // reaching a released strategy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
