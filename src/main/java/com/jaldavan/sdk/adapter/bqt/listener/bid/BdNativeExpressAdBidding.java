/*
 * Implements IBidding over a template-rendered ExpressResponse. Wins are sent to biddingSuccess,
 * losses to biddingFail with the given reason code, and the eCPM level is read as an int. When the
 * response is null, each method does nothing or returns 0.
 */
package com.jaldavan.sdk.adapter.bqt.listener.bid;

import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.ExpressResponse;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 百度平台模版渲染信息流广告竞价
 */
public class BdNativeExpressAdBidding implements IBidding{

    private ExpressResponse response;

    public BdNativeExpressAdBidding(ExpressResponse response) {
        this.response = response;
    }

    @Override
    public void onFailed(String reason) {
        if (response != null) {
            LinkedHashMap<String, Object> biddingInfo = new LinkedHashMap<>();
            // 竞价失败上报
            biddingInfo.put("reason", reason);
            // An empty BiddingListener is passed, so the SDK's result for the loss report is
            // ignored and never surfaced.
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
            // The level is text, so a null value or one like 4.2 throws inside parseInt, and the
            // catch maps that failure to 0.
            return Integer.parseInt(response.getECPMLevel());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void setEcpm(int ecpm) {
        // Nothing is stored here; each call sends one win report to the SDK, with the price under
        // the key ecpm.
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
