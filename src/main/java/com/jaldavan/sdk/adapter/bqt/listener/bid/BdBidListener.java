/*
 * Reports a Baidu bid to the SDK's bidding flow under the platform tag bqt, returning the eCPM and
 * position id given at construction. Its notice turns the auction outcome into calls on the
 * IBidding wrapper: a win reports a price through setEcpm, and a loss reports a reason code
 * through onFailed.
 */
package com.jaldavan.sdk.adapter.bqt.listener.bid;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

import java.util.ArrayList;

/**
 * 百度平台竞价监听
 */
public class BdBidListener implements ADXiluBidResponsed {
    /** 竞价成功后上报 竞价失败后上报 */
    private IBidding bidding;
    private int ecpm;
    private String platformPosId;

    public BdBidListener(IBidding bidding, int ecpm, String platformPosId) {
        this.bidding = bidding;
        this.ecpm = ecpm;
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
        // Both branches return ecpm unchanged; they differ only in the log line written when ecpm
        // is zero or negative.
        if (bidding != null && ecpm > 0) {
            return ecpm;
        } else {
            if (ecpm <= 0) {
                ADXiluLogUtil.d("百度渠道当前无竞价权限 ECPM : " + ecpm);
            }
            return ecpm;
        }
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
                // With two or more prices the second entry is reported, truncated to int, so
                // [500.0, 420.7] sends setEcpm(420). A single price or a null list sends this
                // bidder's own ecpm, and an empty list sends nothing.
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
                // Reason 1 sends code 203, reasons 2 and 3 both send 900, and any other reason
                // sends nothing.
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
