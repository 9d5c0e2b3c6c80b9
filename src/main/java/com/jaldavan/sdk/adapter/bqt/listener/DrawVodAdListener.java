/*
 * Converts Baidu express-ad results into up to count DrawVodAdInfo objects, each with its own
 * bidding wrapper, and hands them to the wrapped listener as one list. With a PreLoadAdStrategy,
 * only the first response's bidding goes to the strategy, and the list waits for an outside
 * onAdReceive call. Without one, onAdReceive is posted to the main looper. SDK error callbacks are
 * posted and routed either to the strategy or to onAdFailed. release frees the infos and clears
 * the handler, so runnables still pending at that point never run.
 */
package com.jaldavan.sdk.adapter.bqt.listener;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.jaldavan.sdk.ad.data.ADXiluDrawVodAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.adapter.bqt.data.DrawVodAdInfo;
import com.jaldavan.sdk.adapter.bqt.listener.bid.AdError;
import com.jaldavan.sdk.adapter.bqt.listener.bid.BdNativeExpressAdBidding;
import com.jaldavan.sdk.adapter.bqt.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawVodAdListener extends BaseAdListener<ADXiluDrawVodAdListener> implements BaiduNativeManager.ExpressAdListener {

    /**
     * Caps how many responses become infos; the constructor clamps it to at least 1, so a count of
     * 0 or less still keeps one ad.
     */
    private final int mCount;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private List<ADXiluDrawVodAdInfo> mAdInfoList;

    private PreLoadAdStrategy mPreLoadAdStrategy;

    public DrawVodAdListener(String adPosId, int count, String platformPosId, ADXiluDrawVodAdListener listener, PreLoadAdStrategy preLoadAdStrategy) {
        super(adPosId, platformPosId, listener);
        mCount = Math.max(1, count);
        mPreLoadAdStrategy = preLoadAdStrategy;
    }

    @Override
    public void onNativeLoad(List<ExpressResponse> list) {
        if (list != null && !list.isEmpty()) {
            if (getAdListener() != null) {
                // Built only when a listener is present; with data but no listener, nothing is
                // reported at all.
                mAdInfoList = new ArrayList<>();
                // For example, 5 responses with mCount 3 give 3 infos, and 2 responses with mCount
                // 3 give 2.
                int count = Math.min(list.size(), mCount);
                for (int i = 0; i < count; i++) {
                    DrawVodAdInfo info = new DrawVodAdInfo(getPlatformPosId());
                    info.setAdapterAdInfo(list.get(i));

                    info.setAdListener(getAdListener());
                    // Every info gets its own bidding wrapper, even when no strategy is set.
                    info.onBidding(new BdNativeExpressAdBidding(list.get(i)));
                    mAdInfoList.add(info);
                }
                if (mPreLoadAdStrategy != null) {
                    // The strategy gets a new bidding object for the first response, separate from
                    // the one attached to the first info.
                    mPreLoadAdStrategy.onSuccess(new BdNativeExpressAdBidding(list.get(0)));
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
            // Reported synchronously with the fixed -20110 error, whether or not a listener is
            // set.
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"));
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
        }
    }

    @Override
    public void onNoAd(final int errorCode, final String errorMessage, ExpressResponse expressResponse) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPreLoadAdStrategy != null) {
                        mPreLoadAdStrategy.onError(new AdError(errorCode, errorMessage));
                    } else {
                        // Direct mode reports code -1 and keeps the SDK code and message in the
                        // text.
                        onAdFailed(-1, "errorCode : " + errorCode + " errorMessage : " + errorMessage);
                    }
                }
            });
        }
    }

    @Override
    public void onNativeFail(final int errorCode, final String errorMessage, ExpressResponse expressResponse) {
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

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }

    @Override
    public void release() {
        // Base release runs first, then the infos are freed. Once mHandler is null, later SDK
        // error callbacks post nothing.
        super.release();
        ADXiluAdUtil.releaseList(mAdInfoList);
        mAdInfoList = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Drops the strategy before notifying, so later errors bypass it. A null or empty list becomes
     * the -20110 failure rather than an empty delivery.
     */
    public void onAdReceive() {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() != null) {
            if (mAdInfoList != null && !mAdInfoList.isEmpty()) {
                getAdListener().onAdReceive(mAdInfoList);
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
        }
    }

}
