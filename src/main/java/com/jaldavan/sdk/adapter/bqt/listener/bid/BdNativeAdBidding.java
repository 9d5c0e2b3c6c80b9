/*
 * Implements IBidding over a self-rendered NativeResponse. Auction losses go to its biddingFail,
 * wins go to its biddingSuccess, and its eCPM level is parsed to an int. A null response makes
 * each method a no-op or return 0.
 */
package com.jaldavan.sdk.adapter.bqt.listener.bid;

import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.NativeResponse;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 百度平台自渲染信息流广告竞价
 */
public class BdNativeAdBidding implements IBidding{

    private NativeResponse response;

    public BdNativeAdBidding(NativeResponse response){
        this.response = response;
    }

    @Override
    public void onFailed(String reason) {
        if (response != null) {
            LinkedHashMap<String, Object> biddingInfo = new LinkedHashMap<>();
            // 竞价失败上报
            biddingInfo.put("reason", reason);
            // The listener body is empty, so whatever the SDK answers about this loss report is
            // dropped.
            response.biddingFail(biddingInfo, new BiddingListener() {
                @Override
                public void onBiddingResult(boolean successFlag, String message, HashMap<String, Object> ext) {
                }
            });
        }
    }

    @Override
    public int getEcpm() {
        if (response == null) {
            return 0;
        }
        try {
            // The level is a string; if it is null or not a whole number, for example 9.9,
            // parseInt throws and 0 is returned.
            return Integer.parseInt(response.getECPMLevel());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void setEcpm(int ecpm) {
        // This reports rather than sets: each call sends the given value to the SDK as the winning
        // price under the key ecpm.
        if (response != null) {
            LinkedHashMap<String, Object> biddingInfo = new LinkedHashMap<>();
            // 成功费上报
            biddingInfo.put("ecpm", ecpm); //当前广告的ecpm
            response.biddingSuccess(biddingInfo, new BiddingListener() {
                @Override
                public void onBiddingResult(boolean successFlag, String message, HashMap<String, Object> ext) {
                }
            });
        }
    }
}
