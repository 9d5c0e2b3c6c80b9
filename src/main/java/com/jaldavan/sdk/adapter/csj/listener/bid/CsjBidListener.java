/*
 * Reports one bid result for the "csj" platform: the eCPM and position id given at construction,
 * and an empty token. getNotice returns notice objects whose win and loss methods take no action.
 */
package com.jaldavan.sdk.adapter.csj.listener.bid;

import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

import java.util.ArrayList;

public class CsjBidListener implements ADXiluBidResponsed {
    private TTClientBidding bidding;
    private int ecpm;
    private String platformPosId;

    public CsjBidListener(TTClientBidding bidding, int ecpm, String platformPosId) {
        this.bidding = bidding;
        this.ecpm = ecpm;
        this.platformPosId = platformPosId;
    }

    @Override
    public ADXiluBidNotice getNotice() {
        // A new notice object is built on each call.
        return new CsjBidNotice();
    }

    @Override
    public String getPlatform() {
        return "csj";
    }

    @Override
    public double getECPM() {
        // The int eCPM is widened to double, so 350 is returned as 350.0.
        return ecpm;
    }

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public String getPlatformPosId() {
        return platformPosId;
    }

    class CsjBidNotice implements ADXiluBidNotice {

        //胜利者的不作处理
        @Override
        public void sendWinNotice(ArrayList<Double> arrayList) {
        }

        /**
         * The loss reason and the winning bids are not read.
         */
        @Override
        public void sendLossNotice(int reason, ArrayList<Double> winBids) {
        }
    }
}
