/*
 * Implements IBidding over a SplashAd and is used by SplashAdListener's bidding route. Losses go
 * to biddingFail, wins go to biddingSuccess, and the eCPM level is read as an int. A null ad turns
 * every method into a no-op or a 0 result.
 */
package com.jaldavan.sdk.adapter.bqt.listener.bid;

import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.SplashAd;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 百度平台开屏广告 竞价
 */
public class BdSplashAdBidding implements IBidding{

    private SplashAd mAd;

    public BdSplashAdBidding(SplashAd ad) {
        mAd = ad;
    }

    @Override
    public void onFailed(String reason) {
        if (mAd != null) {
            LinkedHashMap<String, Object> biddingInfo = new LinkedHashMap<>();
            // 竞价失败上报
            biddingInfo.put("reason", reason);
            // The empty listener means the SDK's response to this loss report is thrown away.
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
            // The level is text; null or a non-integer such as 8.8 makes parseInt throw, and 0 is
            // returned.
            return Integer.parseInt(mAd.getECPMLevel());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void setEcpm(int ecpm) {
        // Each call sends one win report to the SDK, with the price under the key ecpm, and stores
        // nothing.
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
