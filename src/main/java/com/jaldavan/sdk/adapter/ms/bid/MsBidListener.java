/*
 * Reports one loaded ad's bid to the host auction and passes the result on to IBidding. getECPM
 * returns the price captured at construction. The AdBidNotice from getNotice turns win notices
 * into setEcpm calls and loss notices into onFailed calls. The token is always empty.
 */
package com.jaldavan.sdk.adapter.ms.bid;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.adapter.ms.ADXiluIniter;
import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

import java.util.ArrayList;

public class MsBidListener implements ADXiluBidResponsed {

    private int ecpm;
    private String platformPosId;

    private IBidding bidding;

    public MsBidListener(IBidding bidding, int ecpm, String platformPosId) {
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
        return ADXiluIniter.PLATFORM;
    }

    @Override
    public double getECPM() {
        // A non-positive ecpm is logged as the channel having no bidding permission, but it is
        // still returned unchanged.
        if (bidding != null && ecpm > 0) {
            return ecpm;
        }
        if (ecpm <= 0) {
            ADXiluLogUtil.d("美数渠道当前无竞价权限 ECPM : " + ecpm);
        }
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
            // With two or more entries, element 1 is the win price, truncated: [120.0, 98.6] sends
            // 98. A single entry or a null list sends the constructor price. An empty list sends
            // nothing.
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
            if (bidding != null) {
                // Only reasons 1, 2 and 3 send a loss notice, with the code strings passed on as
                // they are; any other reason sends nothing, and winnerPrice is never read.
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
