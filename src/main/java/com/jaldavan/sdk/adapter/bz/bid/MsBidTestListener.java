/*
 * Test variant of the bid response: it reports a fixed price given as a double and forwards the
 * host's win and loss results to the wrapped IBidding the same way MsBidListener does.
 */
package com.jaldavan.sdk.adapter.bz.bid;

import com.jaldavan.sdk.adapter.bz.ADXiluIniter;
import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

import java.util.ArrayList;

/**
 * 竞价接管测试
 */
public class MsBidTestListener implements ADXiluBidResponsed {

    private IBidding bidding;
    private int ecpm;
    private String platformPosId;

    public MsBidTestListener(IBidding bidding, double bidingPrice, String platformPosId) {
        this.bidding = bidding;
        // The price is truncated toward zero, e.g. 15.8 becomes 15 and 0.9 becomes 0.
        this.ecpm = (int) bidingPrice;
        this.platformPosId = platformPosId;
    }

    @Override
    public ADXiluBidNotice getNotice() {
        return new AdBidNotice();
    }

    @Override
    public String getPlatform() {
        return ADXiluIniter.PLATFORM;
    }

    @Override
    public double getECPM() {
        // Returned as stored, with no check or log for zero or negative prices.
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

        /**
         * 竞价获胜的通知发送
         */
        @Override
        public void sendWinNotice(ArrayList<Double> prices) {
            // The second price is sent when present, truncated to int; a single price or a null
            // list falls back to this ecpm, and an empty list sends nothing.
            if (prices != null) {
                //竞价获胜的二价通知回传
                if (prices.size() > 1) {
                    if (bidding != null) {
                        bidding.setEcpm(prices.get(1).intValue());
                    }
                } else if (prices.size() == 1) {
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

        /**
         * 竞价失败的通知发送
         *
         * @param lossPrice  失败的原因
         */
        @Override
        public void sendLossNotice(int lossPrice, ArrayList<Double> winningAds) {
            if (bidding != null) {
                // Only loss codes 1, 2 and 3 reach the bidding, with the messages "203", "900" and
                // "900".
                if (lossPrice == 1) {
                    bidding.onFailed(lossPrice, "203");
                } else if (lossPrice == 2) {
                    bidding.onFailed(lossPrice, "900");
                } else if (lossPrice == 3) {
                    bidding.onFailed(lossPrice, "900");
                }
            }
        }
    }

}
