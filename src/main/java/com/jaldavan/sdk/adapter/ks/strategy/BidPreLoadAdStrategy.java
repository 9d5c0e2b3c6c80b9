/*
 * Relays one ad load result to an ADXiluBidAdapterCallback for bidding. onSuccess wraps the
 * IBidding in a listener that carries an eCPM, and onError reports the failure through
 * ErrorReportApi before calling onFailed. Whichever of the two arrives first sets isFinished, so
 * later results are dropped, and release detaches the callback so nothing more is delivered. Both
 * paths tag results with "ks" and with the platform position id read from mPlatformPosInfo, or an
 * empty string when that info is null.
 */
package com.jaldavan.sdk.adapter.ks.strategy;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.adapter.ks.listener.bid.AdError;
import com.jaldavan.sdk.adapter.ks.listener.bid.IBidding;
import com.jaldavan.sdk.adapter.ks.listener.bid.KsBidListener;
import com.jaldavan.sdk.adapter.ks.listener.bid.KsBidTestListener;
import com.jaldavan.sdk.adapter.ks.utils.BidTestUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.core.api.ErrorReportApi;

/**
 * 获取竞价广告
 */
public class BidPreLoadAdStrategy implements PreLoadAdStrategy{

    private ADXiluBidAdapterCallback mAdapterCallback;
    private IBasePlatformPosInfo mPlatformPosInfo;
    /**
     * Set by the first onSuccess or onError that gets past the guard and never reset, so one
     * instance delivers at most one outcome.
     */
    private boolean isFinished;
    private String mPosId;
    private String mAdFormat;

    public BidPreLoadAdStrategy(ADXiluBidAdapterCallback adAdapterCallback,
                                IBasePlatformPosInfo platformPosInfo,
                                String posId,
                                String adFormat){
        this.mAdapterCallback = adAdapterCallback;
        this.mPlatformPosInfo = platformPosInfo;
        this.mPosId = posId;
        this.mAdFormat = adFormat == null ? "other" : adFormat;
    }

    @Override
    public void onSuccess(IBidding ad) {
        if(isFinished || mAdapterCallback == null){
            return;
        }

        // Set before the null-ad check, so a null ad also uses up the single outcome.
        this.isFinished = true;
        String posId = "";
        if(mPlatformPosInfo != null){
            posId = mPlatformPosInfo.getPlatformPosId();
        }
        if(ad == null){
            String msg = "Request AD is null";
            ADXiluError error = new ADXiluError(-1, msg);
            mAdapterCallback.onFailed(posId, "ks", error.toString());
            return;
        }

        // 赋值ecpm
        if(ad.getEcpm() > 0){
            // A positive eCPM is used as it is: getEcpm() of 150 gives a KsBidListener priced at
            // 150 and skips the test path.
            mAdapterCallback.onSuccess(new KsBidListener(ad, ad.getEcpm(), posId));
        }else{
            // 判断是否是测试渠道
            if(BidTestUtil.isBidTestEnabled()){
                KsBidTestListener listener = BidTestUtil.createTestListener(ad, posId);
                if(listener != null){
                    mAdapterCallback.onSuccess(listener);
                    return;
                }
            }

            // 非测试渠道，或者没有设置测试ecpm
            mAdapterCallback.onSuccess(new KsBidListener(ad, ad.getEcpm(), posId));
        }
    }

    @Override
    public void release() {
        this.mAdapterCallback = null;
    }

    @Override
    public void onError(AdError e) {
        if(isFinished || mAdapterCallback == null){
            return;
        }

        this.isFinished = true;
        String posId = "";
        if(mPlatformPosInfo != null){
            posId = mPlatformPosInfo.getPlatformPosId();
        }

        // The id given to the constructor is sent as the report's position, alongside the platform
        // id in posId.
        String reportPosId = this.mPosId;
        String msg = "";
        // A null error object gets code -20110 and a built-in message instead of values read from
        // e.
        int code = e == null ? -20110 : e.getCode();
        if(e == null){
            msg = "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a";
        }else{
            msg = e.getMsg();
        }

        // 如果返回错误，则需要上报
        ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(),
                "request",
                code,
                msg,
                "ks",
                reportPosId,
                posId,
                msg);

        // The failure is reported before onFailed is called, and the callback receives the
        // ADXiluError in its string form.
        ADXiluError error = new ADXiluError(code, msg);
        mAdapterCallback.onFailed(posId, "ks", error.toString());
    }
}
