/*
 * Reports feed-ad (self-rendered) load results from the bytedance SDK on the main thread. The load
 * callback keeps the raw TTFeedAd list. With a preload strategy, the strategy gets the first ad
 * and the list waits. Otherwise onAdReceived runs at once. onAdReceived clears the strategy, wraps
 * each non-null feed ad in a NativeAdInfo and posts the list to the app listener. release frees
 * the wrapped infos and discards pending posts.
 */
package com.jaldavan.sdk.adapter.csj.listener;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.csj.data.NativeAdInfo;
import com.jaldavan.sdk.adapter.csj.strategy.AdError;
import com.jaldavan.sdk.adapter.csj.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告监听器
 */
public class NativeAdListener extends BaseAdListener<ADXiluNativeAdListener> implements TTAdNative.FeedAdListener {
    private ADXiluNativeAd mAd;
    private List<ADXiluNativeAdInfo> mAdInfoList;
    /**
     * Set to null by release. Each post is guarded, so callbacks after release are dropped.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because onAdReceived clears it while posted lambdas read it on the main thread.
     */
    private volatile PreLoadAdStrategy mPreLoadAdStrategy;
    /**
     * Raw list stored by a successful onFeedAdLoad and read by onAdReceived, which expects it to
     * be set.
     */
    List<TTFeedAd> mTTFeedAdList;

    /**
     * 构造函数
     *
     * @param platformPosId 广告商广告位Id
     * @param slotId        SDK广告位Id
     * @param ad            广告
     * @param listener      广告监听器
     */
    public NativeAdListener(String platformPosId, String slotId, ADXiluNativeAd ad, ADXiluNativeAdListener listener, PreLoadAdStrategy preLoadAdStrategy) {
        super(platformPosId, slotId, listener);
        mAd = ad;
        mPreLoadAdStrategy = preLoadAdStrategy;
    }

    @Override
    public void onError(int code, String message) {
        if (mHandler != null) {
            mHandler.post(() -> {
                if (mPreLoadAdStrategy != null) {
                    mPreLoadAdStrategy.onError(new AdError(code, message));
                } else {
                    onAdFailed(code, message);
                }
            });
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ttFeedAdList) {
        // A null or empty list is reported with code -20110, to the strategy or through
        // onAdFailed.
        if (ttFeedAdList == null || ttFeedAdList.isEmpty()) {
            if (mHandler != null) {
                mHandler.post(() -> {
                    if (mPreLoadAdStrategy != null) {
                        mPreLoadAdStrategy.onError(new AdError(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a"));
                    } else {
                        onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
                    }
                });
            }
            return;
        }
        mTTFeedAdList = ttFeedAdList;
        if (mHandler != null) {
            mHandler.post(() -> {
                if (mPreLoadAdStrategy != null) {
                    // The strategy gets only the first raw ad. The full list stays in
                    // mTTFeedAdList until onAdReceived.
                    mPreLoadAdStrategy.onSuccess(mTTFeedAdList.get(0));
                } else {
                    onAdReceived();
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        mAd = null;
        // Wrapped infos are released before the reference is dropped.
        ADXiluAdUtil.releaseList(mAdInfoList);
        mAdInfoList = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 广告回调
     */
    public void onAdReceived() {
        // The strategy is released even when the early return below then skips delivery.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() == null || ADXiluAdUtil.isReleased(mAd)) {
            return;
        }
        // Null feed ads are skipped, so the wrapped list can be shorter than the raw list.
        mAdInfoList = new ArrayList<>();
        for (int i = 0; i < mTTFeedAdList.size(); i++) {
            TTFeedAd ttAd = mTTFeedAdList.get(i);
            if (ttAd != null) {
                NativeAdInfo adInfo = new NativeAdInfo(getPlatformPosId());
                adInfo.setAdListener(getAdListener());
                adInfo.setAdapterAdInfo(ttAd);
                mAdInfoList.add(adInfo);
            }
        }
        if (mHandler != null) {
            mHandler.post(() -> {
                // Checked again because release may run between posting and execution.
                if (getAdListener() == null || null == mAdInfoList) {
                    return;
                }
                getAdListener().onAdReceive(mAdInfoList);
            });
        }
    }
}
