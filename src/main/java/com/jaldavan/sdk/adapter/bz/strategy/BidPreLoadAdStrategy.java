/*
 * Turns the bz platform's load result into a single report to an ADXiluBidAdapterCallback: either
 * a bid listener carrying a price, or a failure string. The isFinished flag lets only the first
 * onSuccess or onError through. release() drops the callback, so any later event is ignored.
 * Errors are also sent to ErrorReportApi, tagged with both the SDK's position id and the platform
 * position id.
 */
package com.jaldavan.sdk.adapter.bz.strategy;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.adapter.bz.bid.AdError;
import com.jaldavan.sdk.adapter.bz.bid.IBidding;
import com.jaldavan.sdk.adapter.bz.bid.MsBidListener;
import com.jaldavan.sdk.adapter.bz.bid.MsBidTestListener;
import com.jaldavan.sdk.adapter.bz.utils.BidTestUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.core.api.ErrorReportApi;

public class BidPreLoadAdStrategy implements PreLoadAdStrategy {

    private ADXiluBidAdapterCallback mAdapterCallback;
    private IBasePlatformPosInfo mPlatformPosInfo;
    private boolean isFinished;
    private String mPosId;
    private String mAdFormat;

    public BidPreLoadAdStrategy(ADXiluBidAdapterCallback callback, IBasePlatformPosInfo posInfo, String posId, String adFormat) {
        mAdapterCallback = callback;
        mPlatformPosInfo = posInfo;
        mPosId = posId;
        // A null format is stored as "other", so mAdFormat is never null.
        mAdFormat = adFormat == null ? "other" : adFormat;
    }

    @Override
    public void onSuccess(IBidding bidding) {
        if (isFinished || mAdapterCallback == null) {
            return;
        }
        // This is set before the null-bidding check, so a null ad still uses up the single result,
        // as a failure.
        isFinished = true;
        // The platform position id falls back to the empty string when no position info was given.
        String posId = mPlatformPosInfo != null ? mPlatformPosInfo.getPlatformPosId() : "";
        if (bidding == null) {
            mAdapterCallback.onFailed(posId, "bz", new ADXiluError(-1, "Request AD is null").toString());
            return;
        }
        // A positive eCPM from the platform is used as the bid price as it is.
        if (bidding.getEcpm() > 0) {
            mAdapterCallback.onSuccess(new MsBidListener(bidding, bidding.getEcpm(), posId));
        } else {
            // without a real price, sandbox debug mode may supply a configured test price
            if (BidTestUtil.isTestMode()) {
                // This returns null unless a stored test price above zero exists; a null falls
                // through to the real-price listener below.
                MsBidTestListener msBidTestListener = BidTestUtil.createTestListener(bidding, posId);
                if (msBidTestListener != null) {
                    mAdapterCallback.onSuccess(msBidTestListener);
                    return;
                }
            }
            // This is reached when the price is zero or negative and no test price applies, so
            // success is still reported with that price. For example, eCPM 0 outside debug sandbox
            // yields a listener priced 0.
            mAdapterCallback.onSuccess(new MsBidListener(bidding, bidding.getEcpm(), posId));
        }
    }

    @Override
    public void release() {
        mAdapterCallback = null;
    }

    @Override
    public void onError(AdError adError) {
        if (isFinished || mAdapterCallback == null) {
            return;
        }
        isFinished = true;
        String posId = mPlatformPosInfo != null ? mPlatformPosInfo.getPlatformPosId() : "";
        // A null error maps to a fixed code and message instead of throwing.
        int errCode = adError == null ? -20110 : adError.getCode();
        String errMsg = adError == null ? "返回的广告数据为空" : adError.getMsg();
        // The report is sent before the callback fails, with the message passed both as the error
        // text and as the detail.
        ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(), "request", errCode, errMsg, "bz", mPosId, posId, errMsg);
        mAdapterCallback.onFailed(posId, "bz", new ADXiluError(errCode, errMsg).toString());
    }
}
