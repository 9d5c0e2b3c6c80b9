/*
 * Receives the outcome of one client-bidding request and passes it to the host bid callback at
 * most once. onSuccess reads the price from the TTClientBidding by reflection, clamps it at zero
 * and wraps ad, price and platform position id in a CsjBidListener; onError files an error report
 * and calls onFailed. isFinished lets only the first result through, and release drops the
 * callback so later results are ignored.
 */
package com.jaldavan.sdk.adapter.csj.strategy;

import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.adapter.csj.listener.bid.CsjBidListener;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.core.api.ErrorReportApi;

public class BidPreLoadAdStrategy implements PreLoadAdStrategy{
    private ADXiluBidAdapterCallback mAdapterCallback;
    private IBasePlatformPosInfo mPlatformPosInfo;
    /**
     * Raised by the first onSuccess or onError that finds a callback; later calls of either do
     * nothing.
     */
    private boolean isFinished;
    private String mPosId;
    private String mAdFormat;

    public BidPreLoadAdStrategy(ADXiluBidAdapterCallback adapterCallback,
                                IBasePlatformPosInfo platformPosInfo, String posId, String adFormat) {
        mAdapterCallback = adapterCallback;
        mPlatformPosInfo = platformPosInfo;
        mPosId = posId;
        mAdFormat = adFormat != null ? adFormat : "other";
    }

    @Override
    public void onSuccess(TTClientBidding ad) {
        // After release the callback is null, so results are ignored without raising isFinished.
        if (!isFinished && mAdapterCallback != null) {
            isFinished = true;
            
            String platformPosId = mPlatformPosInfo != null ? mPlatformPosInfo.getPlatformPosId() : "";
            
            // A null ad still uses up the single delivery, reported as a failure.
            if (ad == null) {
                mAdapterCallback.onFailed(platformPosId, "csj", "TTClientBidding is null");
                return;
            }

            // Tries getBidEcpm, falling back to getEcpm only if that throws, e.g. when the method
            // is absent; Integer, Double and numeric String results are accepted, a Double 123.9
            // truncates to 123, and any other type leaves 0.
            int ecpm = 0;
            try {
                java.lang.reflect.Method getBidEcpm = ad.getClass().getMethod("getBidEcpm");
                Object ecpmValue = getBidEcpm.invoke(ad);
                if (ecpmValue != null) {
                    if (ecpmValue instanceof Integer) {
                        ecpm = (Integer) ecpmValue;
                    } else if (ecpmValue instanceof Double) {
                        ecpm = ((Double) ecpmValue).intValue();
                    } else if (ecpmValue instanceof String) {
                        // A non-numeric string throws NumberFormatException, which sends control
                        // to the getEcpm fallback.
                        ecpm = (int) Double.parseDouble((String) ecpmValue);
                    }
                }
            } catch (Exception e) {
                try {
                    java.lang.reflect.Method getEcpm = ad.getClass().getMethod("getEcpm");
                    Object ecpmValue = getEcpm.invoke(ad);
                    if (ecpmValue != null) {
                        if (ecpmValue instanceof Integer) {
                            ecpm = (Integer) ecpmValue;
                        } else if (ecpmValue instanceof Double) {
                            ecpm = ((Double) ecpmValue).intValue();
                        } else if (ecpmValue instanceof String) {
                            ecpm = (int) Double.parseDouble((String) ecpmValue);
                        }
                    }
                } catch (Exception e2) {
                    // When the fallback also throws, the price is 0.
                    ecpm = 0;
                }
            }
            
            // Negative prices are clamped, e.g. -5 becomes 0.
            if (ecpm < 0) {
                ecpm = 0;
            }

            ADXiluLogUtil.d("CSJ_Bid", "竞价广告返回成功, posId=" + platformPosId + ", eCPM(分)=" + ecpm);

            CsjBidListener client = new CsjBidListener(ad, ecpm, platformPosId);
            mAdapterCallback.onSuccess(client);
        }
    }

    @Override
    public void onError(AdError adError) {
        if (!isFinished && mAdapterCallback != null) {
            isFinished = true;
            
            String platformPosId = mPlatformPosInfo != null ? mPlatformPosInfo.getPlatformPosId() : "";
            String adPosId = mPosId;
            // A null error is reported as code -20110 with message "unknown error".
            int errorCode = adError != null ? adError.getCode() : -20110;
            String errorMsg = adError != null ? adError.getMsg() : "unknown error";

            // 错误上报
            ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(), "request", errorCode, errorMsg, "csj", adPosId, platformPosId, errorMsg);

            // onFailed gets only the message; the code goes to the error report above.
            mAdapterCallback.onFailed(platformPosId, "csj", errorMsg);
        }
    }

    @Override
    public void release() {
        // Both result methods need the callback, so anything arriving after release is discarded.
        mAdapterCallback = null;
    }
}
