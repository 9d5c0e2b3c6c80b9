/*
 * Implements IBidding over an ExpressInterstitialAd. It turns auction outcomes into the ad SDK's
 * biddingFail and biddingSuccess calls and reads the ad's eCPM level as an int. Each method does
 * nothing, or returns 0, when the wrapped ad is null.
 */
package com.jaldavan.sdk.adapter.bqt.listener.bid;

import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 百度平台模板渲染插屏广告 竞价
 */
public class BdExpressInterstitialAdBidding implements IBidding{

    private ExpressInterstitialAd mAd;

    public BdExpressInterstitialAdBidding(ExpressInterstitialAd ad) {
        mAd = ad;
    }

    @Override
    public void onFailed(String reason) {
        if (mAd != null) {
            LinkedHashMap<String, Object> biddingInfo = new LinkedHashMap<>();
            // 竞价失败上报
            biddingInfo.put("reason", reason);
            // The result callback is an empty listener, so the SDK's reply to this report is
            // discarded and no error reaches the caller.
            mAd.biddingFail(biddingInfo, new BiddingListener() {
                @Override
                public void onBiddingResult(boolean successFlag, String message, HashMap<String, Object> ext) {
                }
            });
        }
    }

    @Override
    public int getEcpm() {
        if (mAd == null) {
            return 0;
        }
        try {
            // getECPMLevel returns text; a null or non-integer value such as 12.5 makes parseInt
            // throw, and the catch turns that into 0.
            return Integer.parseInt(mAd.getECPMLevel());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void setEcpm(int ecpm) {
        // Despite the name, nothing is stored: each call sends the value to the SDK as the winning
        // price under the key ecpm.
        if (mAd != null) {
            LinkedHashMap<String, Object> biddingInfo = new LinkedHashMap<>();
            // 成功费上报
            biddingInfo.put("ecpm", ecpm); //当前广告的ecpm
            mAd.biddingSuccess(biddingInfo, new BiddingListener() {
                @Override
                public void onBiddingResult(boolean successFlag, String message, HashMap<String, Object> ext) {
                }
            });
        }
    }
}
