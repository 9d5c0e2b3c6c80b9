/*
 * Behaves like KsBidListener, wrapping an IBidding as an ADXiluBidResponsed for "ks" with an
 * AdBidNotice that forwards wins and losses. It differs in two ways: the price arrives as a double
 * and is truncated, and getECPM returns it without any logging.
 */
package com.jaldavan.sdk.adapter.ks.listener.bid;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

import java.util.ArrayList;

public class KsBidTestListener implements ADXiluBidResponsed {
    private IBidding bidding;
    private int ecpm;
    //平台posId
    private String platformPosId;

    public KsBidTestListener(IBidding bidding, double ecpm, String platformPosId) {
        this.bidding = bidding;
        // The cast drops the fraction: an ecpm of 12.9 is stored, reported and settled as 12.
        this.ecpm = (int) ecpm;
        this.platformPosId = platformPosId;
    }

    @Override
    public ADXiluBidNotice getNotice() {
        return new AdBidNotice();
    }

    @Override
    public String getPlatform() {
        return "ks";
    }

    @Override
    public double getECPM() {
        // Zero or negative values are returned as they are, with no log.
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
        public void sendWinNotice(ArrayList<Double> arrayList) {
            // Without a price list the win settles at the stored ecpm.
            if (null == arrayList) {
                if (null != bidding) {
                    bidding.setEcpm(ecpm);
                }
                return;
            }

            // Two or more prices settle at the second entry truncated, e.g. [300.0, 250.5] gives
            // 250. One price settles at the stored ecpm, and an empty list sends nothing.
            if (arrayList.size() > 1) {
                if (null != bidding) {
                    bidding.setEcpm(arrayList.get(1).intValue());
                }
            } else if (arrayList.size() == 1) {
                if (null != bidding) {
                    bidding.setEcpm(ecpm);
                }
            }
        }

        @Override
        public void sendLossNotice(int reason, ArrayList<Double> arrayList) {
            // The first price, truncated, or 0 for a null or empty list, becomes the winning eCPM
            // reported on a reason-1 loss.
            int secondMaxPrice = (null != arrayList && arrayList.size() > 0) ? arrayList.get(0).intValue() : 0;
            if (null != bidding) {
                // Reasons 1, 2 and 3 map to failure codes 2, 0 and 1; only code 2 carries a reason
                // object, and other reasons are ignored.
                if (reason == 1) {
                    //本轮竞价中，此第三方平台价格非最高
                    AdExposureFailedReason failedReason = new AdExposureFailedReason();
                    failedReason.winEcpm = secondMaxPrice;
                    bidding.onFailed(2, failedReason);
                } else if (reason == 2) {
                    bidding.onFailed(0, null);
                } else if (reason == 3) {
                    bidding.onFailed(1, null);
                }
            }
        }
    }
}
