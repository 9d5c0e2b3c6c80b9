/*
 * Turns a Baidu feed ad load into a list of NativeAdInfo objects for the app's native listener,
 * with an optional preload strategy in between. onNativeLoad wraps up to the requested count of
 * responses and gives each its own bid. Then it either offers the first response to the strategy
 * or posts onAdReceive to the main thread. Failures are also posted to the main thread and routed
 * to the strategy or to the listener. onAdReceive releases the strategy, so it must run before
 * results reach the app in the preload case. release drops pending posts and the wrapped infos.
 */
package com.jaldavan.sdk.adapter.bqt.listener;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.bqt.data.NativeAdInfo;
import com.jaldavan.sdk.adapter.bqt.listener.bid.AdError;
import com.jaldavan.sdk.adapter.bqt.listener.bid.BdNativeAdBidding;
import com.jaldavan.sdk.adapter.bqt.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.ArrayList;
import java.util.List;

public class NativeAdListener extends BaseAdListener<ADXiluNativeAdListener> implements BaiduNativeManager.FeedAdListener {

    /**
     * Filled by onNativeLoad and delivered as a whole by onAdReceive; an empty or missing list
     * there is reported as error -20110.
     */
    private List<ADXiluNativeAdInfo> mAdInfoList;
    /**
     * Main-thread handler for posting results; set to null by release, after which posted
     * deliveries and failures are dropped.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private PreLoadAdStrategy mPreLoadAdStrategy;
    /**
     * At least 1: a requested count of 0 or less becomes 1 in the constructor.
     */
    private final int mCount;
    private final boolean isMute;
    private final ADXiluAdapterSizeReporter mSizeReporter;

    public NativeAdListener(String platform, boolean isMute, int count, String platformPosId, ADXiluNativeAdListener adListener, PreLoadAdStrategy preLoadAdStrategy) {
        this(platform, isMute, count, platformPosId, adListener, preLoadAdStrategy, null);
    }

    public NativeAdListener(String platform, boolean isMute, int count, String platformPosId, ADXiluNativeAdListener adListener, PreLoadAdStrategy preLoadAdStrategy, ADXiluAdapterSizeReporter sizeReporter) {
        super(platform, platformPosId, adListener);
        this.mCount = Math.max(1, count);
        this.isMute = isMute;
        this.mPreLoadAdStrategy = preLoadAdStrategy;
        this.mSizeReporter = sizeReporter;
    }

    @Override
    public void onNativeLoad(List<NativeResponse> list) {
        if (list == null || list.isEmpty()) {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"));
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
            return;
        }

        // Without a listener, the responses are not wrapped and the strategy is not told anything.
        if (getAdListener() == null) {
            return;
        }

        mAdInfoList = new ArrayList<>();
        // Caps the wrapped ads at the requested count, e.g. 5 responses with mCount 3 give 3
        // infos, and 2 responses with mCount 3 give 2.
        int count = Math.min(list.size(), mCount);
        for (int i = 0; i < count; i++) {
            NativeAdInfo adInfo = new NativeAdInfo(getPlatformPosId(), isMute, mSizeReporter);
            adInfo.setAdapterAdInfo(list.get(i));
            adInfo.setAdListener(getAdListener());
            adInfo.onBidding(new BdNativeAdBidding(list.get(i)));
            mAdInfoList.add(adInfo);
        }

        // With a preload strategy only the first response takes part in bidding
        if (mPreLoadAdStrategy != null) {
            // The strategy bids with a new bidding object for response 0, separate from the one
            // attached to the first ad info.
            mPreLoadAdStrategy.onSuccess(new BdNativeAdBidding(list.get(0)));
        } else {
            if (mHandler != null) {
                // Posting to the main looper delivers on the UI thread even if Baidu calls back on
                // another thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAdReceive();
                    }
                });
            }
        }
    }

    @Override
    public void onNativeFail(int code, final String err, NativeResponse nativeResponse) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPreLoadAdStrategy != null) {
                        mPreLoadAdStrategy.onError(new AdError(code, err));
                    } else {
                        // The listener always gets code -1, with Baidu's code folded into the
                        // text, e.g. code 40 and "x" give "errorCode : 40 errorMessage : x"; the
                        // strategy gets the raw code.
                        onAdFailed(-1, "errorCode : " + code + " errorMessage : " + err);
                    }
                }
            });
        }
    }

    @Override
    public void onNoAd(int code, final String message, NativeResponse nativeResponse) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPreLoadAdStrategy != null) {
                        mPreLoadAdStrategy.onError(new AdError(code, message));
                    } else {
                        onAdFailed(-1, "errorCode : " + code + " errorMessage : " + message);
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        // Releases each wrapped ad info before dropping the list, then cancels posts that have not
        // run yet.
        ADXiluAdUtil.releaseList(mAdInfoList);
        mAdInfoList = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void onAdReceive() {
        // Releasing and clearing the strategy first means any failure reported after this point
        // reaches the listener.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }

        if (getAdListener() == null) {
            return;
        }

        if (mAdInfoList == null || mAdInfoList.isEmpty()) {
            onAdFailed(-20110, "返回的广告数据为空");
            return;
        }

        getAdListener().onAdReceive(mAdInfoList);
    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }
}
