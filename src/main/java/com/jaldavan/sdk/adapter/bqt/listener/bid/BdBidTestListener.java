/*
 * Same bidding adapter as BdBidListener under the platform tag bqt, but it takes a double eCPM,
 * and getECPM returns it with no check or log. Its notice reports wins and losses to the IBidding
 * wrapper by the same rules.
 */
package com.jaldavan.sdk.adapter.bqt.listener.bid;

import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

import java.util.ArrayList;

/**
 * 百度平台竞价监听
 */
public class BdBidTestListener implements ADXiluBidResponsed {
    /** 竞价成功后上报 竞价失败后上报 */
    private IBidding bidding;
    private int ecpm;
    private String platformPosId;


    public BdBidTestListener(IBidding bidding, double ecpm, String platformPosId) {
        this.bidding = bidding;
        // The cast truncates toward zero, so 123.9 is stored, and later reported, as 123.
        this.ecpm = (int) ecpm;
        this.platformPosId = platformPosId;
    }

    @Override
    public ADXiluBidNotice getNotice() {
        return new AdBidNotice();
    }

    @Override
    public String getPlatform() {
        return "bqt";
    }

    @Override
    public double getECPM() {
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

    class AdBidNotice implements ADXiluBidNotice {

        @Override
        public void sendWinNotice(ArrayList<Double> winEcpm) {
            if (winEcpm != null) {
                // The second price is used when two or more are given, otherwise this bidder's own
                // ecpm. For [300.0, 250.9] setEcpm(250) is sent, and an empty list sends nothing.
                if (winEcpm.size() > 1) {
                    if (bidding != null) {
                        bidding.setEcpm(winEcpm.get(1).intValue());
                    }
                } else if (winEcpm.size() == 1) {
                    if (bidding != null) {
                        bidding.setEcpm(ecpm);
                    }
                }
            } else {
                if (bidding != null) {
                    bidding.setEcpm(ecpm);
                }
            }
        }

        @Override
        public void sendLossNotice(int lossReason, ArrayList<Double> winEcpm) {
            if (bidding != null) {
                // Reasons 2 and 3 share code 900, and unknown reasons send no notice at all.
                if (lossReason == 1) {
                    bidding.onFailed("203");
                } else if (lossReason == 2) {
                    bidding.onFailed("900");
                } else if (lossReason == 3) {
                    bidding.onFailed("900");
                }
            }
        }
    }
}
