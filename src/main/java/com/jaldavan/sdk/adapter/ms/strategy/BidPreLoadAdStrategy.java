/*
 * Turns the outcome of one "ms" ad request into a single report to the bid adapter callback.
 * Whichever of onSuccess or onError first runs while a callback is held sets isFinished, so later
 * outcomes are ignored, and release drops the callback so nothing more is reported. A loaded ad is
 * wrapped in a MsBidListener with its own ecpm, unless debug sandbox mode supplies a positive test
 * price for a zero-or-less ecpm.
 */
package com.jaldavan.sdk.adapter.ms.strategy;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.adapter.ms.bid.AdError;
import com.jaldavan.sdk.adapter.ms.bid.IBidding;
import com.jaldavan.sdk.adapter.ms.bid.MsBidListener;
import com.jaldavan.sdk.adapter.ms.bid.MsBidTestListener;
import com.jaldavan.sdk.adapter.ms.utils.BidTestUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.core.api.ErrorReportApi;

/**
 * Bid预加载广告策略
 * 广告请求成功后直接调用onSuccess(MsBidListener)
 */
public class BidPreLoadAdStrategy implements PreLoadAdStrategy {

    private ADXiluBidAdapterCallback mAdapterCallback;
    private String mPosId;
    private String mAdFormat;
    /**
     * Set by the first outcome passed on, so the callback hears at most one result.
     */
    private boolean isFinished;
    private IBasePlatformPosInfo mPlatformPosInfo;

    public BidPreLoadAdStrategy(ADXiluBidAdapterCallback adapterCallback,
                                IBasePlatformPosInfo platformPosInfo,
                                String posId,
                                String adFormat) {
        mAdapterCallback = adapterCallback;
        mPlatformPosInfo = platformPosInfo;
        mPosId = posId;
        // A null format is stored as "other".
        mAdFormat = adFormat != null ? adFormat : "other";
    }

    @Override
    public void onSuccess(IBidding ad) {
        if (isFinished) return;

        if (mAdapterCallback == null) return;

        // Set only after the callback check, so a call after release neither reports nor marks the
        // strategy finished.
        isFinished = true;
        // Without position info the reported id is the empty string.
        final String platformPosId = mPlatformPosInfo != null ? mPlatformPosInfo.getPlatformPosId() : "";
        
        // A null ad still finishes the strategy and is reported as a failure with code -1.
        if (ad == null) {
            mAdapterCallback.onFailed(platformPosId, "ms", new ADXiluError(-1, "Request AD is null").toString());
            return;
        }

        ADXiluLogUtil.d("MS BidPreLoadAdStrategy onSuccess: platformPosId=" + platformPosId + ", ecpm=" + ad.getEcpm());

        // ecpm > 0 直接上报
        if (ad.getEcpm() > 0) {
            ADXiluLogUtil.d("MS BidPreLoadAdStrategy: ecpm>0, will report success in BidSortOrder");
            // A positive ecpm, e.g. 12.5, is passed on as a bid to be compared with others.
            mAdapterCallback.onSuccess(new MsBidListener(ad, ad.getEcpm(), platformPosId));
        } else {
            // 检查调试模式
            if (BidTestUtil.isTestMode()) {
                // 测试模式，创建测试Listener并上报
                MsBidTestListener testListener = BidTestUtil.createTestListener(ad, platformPosId);
                // createTestListener returns null when the test ecpm is not above zero, so that
                // case falls through to the plain listener below.
                if (testListener != null) {
                    ADXiluLogUtil.d("MS BidPreLoadAdStrategy: test mode, will report success");
                    mAdapterCallback.onSuccess(testListener);
                    return;
                }
            }
            // ecpm=0，上报ecpm=0的listener用于兜底
            final String posId = mPosId != null ? mPosId : platformPosId;
            ADXiluLogUtil.d("MS BidPreLoadAdStrategy: ecpm=0, will report fallback: posId=" + posId);
            // A zero-or-less ecpm still reports success, so the ad stays available as a fallback.
            mAdapterCallback.onSuccess(new MsBidListener(ad, ad.getEcpm(), platformPosId));
        }
    }


    @Override
    public void release() {
        // With no callback, both onSuccess and onError return at once from here on.
        mAdapterCallback = null;
    }

    @Override
    public void onError(AdError error) {
        if (isFinished) return;
        
        if (mAdapterCallback == null) return;
        isFinished = true;
        
        final String platformPosId = mPlatformPosInfo != null ? mPlatformPosInfo.getPlatformPosId() : "";
        final String posId = mPosId;
        // A null error is reported with code -20110 and a fixed message.
        int errorCode = error == null ? -20110 : error.getCode();
        String msg = error == null ? "返回的广告数据为空" : error.getMsg();
        // 上报错误信息
        ADXiluLogUtil.d("MS_Bid", "onError上报: code=" + errorCode
                + ", msg=" + msg
                + ", posId=" + posId
                + ", platformPosId=" + platformPosId);
        // The error is sent to the error report API, tagged "request" for platform "ms", before
        // onFailed is called.
        ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(), "request",
                errorCode, msg, "ms",
                posId, platformPosId, msg);
        mAdapterCallback.onFailed(platformPosId,
                "ms", new ADXiluError(errorCode, msg).toString());
    }
}
