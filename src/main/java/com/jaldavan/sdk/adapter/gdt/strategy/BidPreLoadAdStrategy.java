/*
 * Turns the load result of a GDT banner, native express, splash or LADI ad into one bid outcome
 * reported through ADXiluBidAdapterCallback. Each success handler wraps the ad and its eCPM in a
 * GDTBidListener; when the eCPM is not positive and bid testing is enabled, a test listener from
 * BidTestUtil is reported instead if one can be made. The isFinished flag lets only the first
 * result through, and it is set only while a callback exists, so results after release() are
 * dropped without marking the strategy finished. onError reports the failure to ErrorReportApi and
 * to the callback.
 */
package com.jaldavan.sdk.adapter.gdt.strategy;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.pi.LADI;
import com.qq.e.comm.util.AdError;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.adapter.gdt.listener.GDTBidListener;
import com.jaldavan.sdk.adapter.gdt.listener.GDTBidTestListener;
import com.jaldavan.sdk.adapter.gdt.utils.BidTestUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.core.api.ErrorReportApi;

import java.util.HashMap;
import java.util.Map;

public class BidPreLoadAdStrategy implements PreLoadAdStrategy {
    /**
     * Cleared by release; every handler does nothing while it is null.
     */
    private ADXiluBidAdapterCallback mAdapterCallback;

    /**
     * Source of the platform position id; an empty id is used when it is null.
     */
    private IBasePlatformPosInfo mPlatformPosInfo;

    /**
     * Used only in the error report built by onError.
     */
    private String mPosId;

    /**
     * Set by the first handled result, success or error, and never reset.
     */
    private boolean isFinished;

    public BidPreLoadAdStrategy(ADXiluBidAdapterCallback callback, IBasePlatformPosInfo platformPosInfo,
                                String posId) {
        mAdapterCallback = callback;
        mPlatformPosInfo = platformPosInfo;
        mPosId = posId;
    }

    @Override
    public void onBannerSuccess(UnifiedBannerView unifiedBannerView) {
        if (isFinished) {
            return;
        }
        if (mAdapterCallback != null) {
            // The flag is set before the null check, so a null ad still counts as the one reported
            // result.
            isFinished = true;
            String adPlatformId = (mPlatformPosInfo != null ? mPlatformPosInfo.getPlatformPosId() : "");
            if (unifiedBannerView == null) {
                mAdapterCallback.onFailed(adPlatformId, "gdt",
                        new ADXiluError(-1,
                                "Request AD is null").toString());
                return;
            }
            int ecpm = unifiedBannerView.getECPM();
            // Example: an eCPM of 0 skips this branch; with bid testing on, a test listener is
            // tried, and if none is made the ad is still reported with eCPM 0.
            if (ecpm > 0) {
                mAdapterCallback
                        .onSuccess(new GDTBidListener(unifiedBannerView, ecpm, adPlatformId));
            } else {
                if (BidTestUtil.isBidTestEnabled()) {
                    GDTBidTestListener bidListener =
                            BidTestUtil.createBidTestListener(unifiedBannerView, adPlatformId);
                    // A null test listener falls through to the normal GDTBidListener below.
                    if (bidListener != null) {
                        mAdapterCallback.onSuccess(bidListener);
                        return;
                    }
                }
                mAdapterCallback
                        .onSuccess(new GDTBidListener(unifiedBannerView, ecpm, adPlatformId));
            }
        }
    }


    /**
     * Same flow as onBannerSuccess, for a native express ad view.
     */
    @Override
    public void onSuccess(NativeExpressADView nativeExpressADView) {

        if (isFinished) {
            return;
        }

        if (mAdapterCallback != null) {
            isFinished = true;
            String adPlatformId = (mPlatformPosInfo != null ? mPlatformPosInfo.getPlatformPosId() : "");
            if (nativeExpressADView == null) {
                mAdapterCallback.onFailed(adPlatformId, "gdt",
                        new ADXiluError(-1,
                                "Request AD is null").toString());
                return;
            }
            int ecpm = nativeExpressADView.getECPM();
            if (ecpm > 0) {
                mAdapterCallback
                        .onSuccess(new GDTBidListener(nativeExpressADView, ecpm, adPlatformId));
            } else {
                if (BidTestUtil.isBidTestEnabled()) {
                    GDTBidTestListener bidListener =
                            BidTestUtil.createBidTestListener(nativeExpressADView, adPlatformId);
                    if (bidListener != null) {
                        mAdapterCallback.onSuccess(bidListener);
                        return;
                    }
                }
                mAdapterCallback
                        .onSuccess(new GDTBidListener(nativeExpressADView, ecpm, adPlatformId));
            }
        }
    }

    /**
     * Same flow as onBannerSuccess, for a splash ad.
     */
    @Override
    public void onSuccess(SplashAD splashAD) {
        if (isFinished) {
            return;
        }

        if (mAdapterCallback != null) {
            isFinished = true;
            String adPlatformId = (mPlatformPosInfo != null ? mPlatformPosInfo.getPlatformPosId() : "");
            if (splashAD == null) {
                mAdapterCallback.onFailed(adPlatformId, "gdt",
                        new ADXiluError(-1,
                                "Request AD is null").toString());
                return;
            }
            int ecpm = splashAD.getECPM();
            if (ecpm > 0) {
                mAdapterCallback.onSuccess(new GDTBidListener(splashAD, ecpm, adPlatformId));
            } else {
                if (BidTestUtil.isBidTestEnabled()) {
                    GDTBidTestListener bidListener = BidTestUtil.createBidTestListener(splashAD, adPlatformId);
                    if (bidListener != null) {
                        mAdapterCallback.onSuccess(bidListener);
                        return;
                    }
                }
                mAdapterCallback.onSuccess(new GDTBidListener(splashAD, ecpm, adPlatformId));
            }
        }
    }

    /**
     * Same flow as onBannerSuccess, for a LADI ad.
     */
    @Override
    public void onSuccess(LADI ladi) {
        if (isFinished) {
            return;
        }

        if (mAdapterCallback != null) {
            isFinished = true;
            String adPlatformId = (mPlatformPosInfo != null ? mPlatformPosInfo.getPlatformPosId() : "");
            if (ladi == null) {
                mAdapterCallback.onFailed(adPlatformId, "gdt",
                        new ADXiluError(-1,
                                "Request AD is null").toString());
                return;
            }
            int ecpm = ladi.getECPM();
            if (ecpm > 0) {
                mAdapterCallback.onSuccess(new GDTBidListener(ladi, ecpm, adPlatformId));
            } else {
                if (BidTestUtil.isBidTestEnabled()) {
                    GDTBidTestListener bidListener = BidTestUtil.createBidTestListener(ladi, adPlatformId);
                    if (bidListener != null) {
                        mAdapterCallback.onSuccess(bidListener);
                        return;
                    }
                }
                mAdapterCallback.onSuccess(new GDTBidListener(ladi, ecpm, adPlatformId));
            }
        }
    }

    @Override
    public void onError(AdError error, LADI ladi) {
        if (isFinished) {
            return;
        }

        if (mAdapterCallback != null) {
            isFinished = true;
            // Only for error code 5004 with a LADI present, a loss notification with lossReason 2
            // and adnId 2 is sent before the failure is reported.
            if (ladi != null && error != null && error.getErrorCode() == 5004) {
                Map<String, Object> map = new HashMap<>(2);
                map.put("lossReason", 2);
                map.put("adnId", 2);
                ladi.sendLossNotification(map);
            }
            String adPlatformId =
                    (mPlatformPosInfo != null ? mPlatformPosInfo.getPlatformPosId() : "");
            String posId = (mPosId != null ? mPosId : "");
            // A null error becomes code -20110 with a fixed message, so both the report and the
            // callback still get values.
            int errCode = (error == null ? -20110 : error.getErrorCode());
            String errMsg = (error == null ? "返回的广告数据为空" : error.getErrorMsg());
            // The error message is passed twice, and a null position id is sent as an empty
            // string.
            ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(),
                    "request",
                    errCode, errMsg, "gdt", posId, adPlatformId, errMsg);
            mAdapterCallback.onFailed(adPlatformId, "gdt",
                    new ADXiluError(errCode, errMsg).toString());
        }
    }

    /**
     * Only detaches the callback; isFinished is left as it is, and later results are ignored
     * because no callback remains.
     */
    @Override
    public void release() {
        mAdapterCallback = null;
    }
}
