/*
 * Test-mode counterpart of MsBidListener that relays win and loss to IBidding the same way. Here
 * the price arrives as a double, and getECPM returns it without the positivity check or the log.
 */
package com.jaldavan.sdk.adapter.ms.bid;

import com.jaldavan.sdk.adapter.ms.ADXiluIniter;
import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

import java.util.ArrayList;

/**
 * 测试模式下的竞价监听器
 */
public class MsBidTestListener implements ADXiluBidResponsed {

    private int ecpm;
    private String platformPosId;

    private IBidding bidding;

    public MsBidTestListener(IBidding bidding, double ecpm, String platformPosId) {
        this.bidding = bidding;
        // The cast truncates, so 150.9 becomes 150; getECPM and win notices both report that
        // truncated value.
        this.ecpm = (int) ecpm;
        this.platformPosId = platformPosId;
    }

    @Override
    public ADXiluBidNotice getNotice() {
        return new MsBidTestListener.AdBidNotice();
    }

    @Override
    public String getPlatform() {
        return ADXiluIniter.PLATFORM;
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
        public void sendWinNotice(ArrayList<Double> response) {
            // Element 1 is the win price when there are two or more entries; otherwise the
            // constructor price is used, and an empty list sends nothing.
            if (response != null) {
                if (response.size() > 1) {
                    if (bidding != null) {
                        bidding.setEcpm(response.get(1).intValue());
                    }
                } else if (response.size() == 1) {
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
        public void sendLossNotice(int reason, ArrayList<Double> winnerPrice) {
            // Loss codes match MsBidListener; reasons other than 1 to 3 are dropped.
            if (bidding != null) {
                if (reason == 1) {
                    bidding.onFailed(reason, "203");
                } else if (reason == 2) {
                    bidding.onFailed(reason, "900");
                } else if (reason == 3) {
                    bidding.onFailed(reason, "900");
                }
            }
        }
    }
}
