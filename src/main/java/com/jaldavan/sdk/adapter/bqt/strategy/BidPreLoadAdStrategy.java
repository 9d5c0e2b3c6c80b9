/*
 * Turns a native preload result into a single bid outcome. A returned ad is wrapped in a
 * BdBidListener with its ecpm, or in a test listener when the ecpm is not positive and the test
 * environment provides one. An error is first reported through ErrorReportApi and then passed to
 * onFailed. The isFinished flag lets only the first onSuccess or onError reach the callback, and
 * release() drops any results that arrive later.
 */
package com.jaldavan.sdk.adapter.bqt.strategy;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.adapter.bqt.listener.bid.AdError;
import com.jaldavan.sdk.adapter.bqt.listener.bid.BdBidListener;
import com.jaldavan.sdk.adapter.bqt.listener.bid.BdBidTestListener;
import com.jaldavan.sdk.adapter.bqt.listener.bid.IBidding;
import com.jaldavan.sdk.adapter.bqt.utils.BidTestUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.core.api.ErrorReportApi;

public class BidPreLoadAdStrategy implements PreLoadAdStrategy {
    private ADXiluBidAdapterCallback mAdapterCallback;
    private IBasePlatformPosInfo mPlatformPosInfo;
    private String mPosId;
    private boolean isFinished;
    private String mAdFormat;

    public BidPreLoadAdStrategy(ADXiluBidAdapterCallback adapterCallback
            , IBasePlatformPosInfo platformPosInfo
            , String posId
            , String adFormat
    ) {
        mAdapterCallback = adapterCallback;
        mPlatformPosInfo = platformPosInfo;
        mPosId = posId;
        // A null format is stored as "other".
        mAdFormat = adFormat != null ? adFormat : "other";
    }

    @Override
    public void onSuccess(IBidding baiduAd) {
        // The flag is set before the callback runs, so a second result is dropped even if the
        // callback throws.
        if (!isFinished && null != mAdapterCallback) {
            isFinished = true;
            String platformPosId = "";
            if (mPlatformPosInfo != null) {
                platformPosId = mPlatformPosInfo.getPlatformPosId();
            }
            // A null ad counts as a failure with code -1.
            if (null == baiduAd) {
                mAdapterCallback.onFailed(
                        platformPosId,
                        "bqt",
                        new ADXiluError(-1, "Request AD is null").toString()
                );
            } else {
                // A positive bid is passed on as it is: for example, ecpm 350 yields a
                // BdBidListener carrying 350.
                if (baiduAd.getEcpm() > 0) {
                    mAdapterCallback.onSuccess(new BdBidListener(baiduAd, baiduAd.getEcpm(), platformPosId));
                } else {
                    // If the test environment has no test listener, the code falls through and
                    // still wraps the ad with its non-positive ecpm.
                    if (BidTestUtil.isTestEnv()) {
                        BdBidTestListener bidTestListener = BidTestUtil.getBidTestListener(baiduAd, platformPosId);
                        if (bidTestListener != null) {
                            mAdapterCallback.onSuccess(bidTestListener);
                            return;
                        }
                    }
                    mAdapterCallback.onSuccess(new BdBidListener(baiduAd, baiduAd.getEcpm(), platformPosId));
                }
            }
        }
    }

    @Override
    public void release() {
        mAdapterCallback = null;
    }

    @Override
    public void onError(AdError baiduError) {
        if (!isFinished && null != mAdapterCallback) {
            isFinished = true;
            String platformPosId = "";
            if (mPlatformPosInfo != null) {
                platformPosId = mPlatformPosInfo.getPlatformPosId();
            }

            String posId = mPosId;

            // A null error gets the fixed code -20110 and a fixed message.
            int errorCode = baiduError == null ? -20110 : baiduError.getCode();
            String errorMsg = baiduError == null ? "返回的广告数据为空" : baiduError.getMsg();

            // The error is reported before the callback, using the stored posId and the platform
            // position id.
            ErrorReportApi.reportErrorQuick(
                ADXiluSdk.getInstance().getContext(), "request", errorCode, errorMsg, "bqt"
                , posId, platformPosId, errorMsg
            );

            mAdapterCallback.onFailed(platformPosId, "bqt", new ADXiluError(errorCode, errorMsg).toString());
        }
    }

}
