/*
 * Wraps one IBidding candidate and its eCPM as an ADXiluBidResponsed for the "ks" platform.
 * getECPM exposes the price. getNotice returns a fresh AdBidNotice that turns win and loss notices
 * into setEcpm and onFailed calls on the same IBidding, sharing the ecpm field with the outer
 * object.
 */
package com.jaldavan.sdk.adapter.ks.listener.bid;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

import java.util.ArrayList;

public class KsBidListener implements ADXiluBidResponsed {
    private IBidding bidding;
    private int ecpm;
    //平台posId
    private String platformPosId;

    public KsBidListener(IBidding bidding, int ecpm, String platformPosId) {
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
        return "ks";
    }

    @Override
    public double getECPM() {
        // Both paths return the stored ecpm unchanged; the only difference is a debug log when
        // ecpm is zero or negative.
        if (null != bidding && ecpm > 0 ) {
            return ecpm;
        }
        if (ecpm <= 0) {
            ADXiluLogUtil.d("快手渠道当前无竞价权限 ECPM : " + ecpm);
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
        public void sendWinNotice(ArrayList<Double> arrayList) {
            // A null price list settles the win at this listener's own ecpm.
            if (null == arrayList) {
                if (null != bidding) {
                    bidding.setEcpm(ecpm);
                }
                return;
            }

            // With two or more prices, the second entry is truncated and used as the settled
            // price, so [500.0, 420.7] gives setEcpm(420). A single price settles at the own ecpm,
            // and an empty list sends nothing.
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
            // The first entry is taken, truncated to int, or 0 when the list is null or empty; for
            // example [380.9] gives 380.
            int secondMaxPrice = (null != arrayList && !arrayList.isEmpty()) ? arrayList.get(0).intValue() : 0;
            if (null != bidding) {
                // Reason 1 maps to code 2 with winEcpm filled in. Reason 2 maps to code 0 and
                // reason 3 to code 1, both without a reason object. Any other reason reports
                // nothing.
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
