/*
 * Bid-test helpers: a positive price read through SPUtil under "bqt" enables a BdBidTestListener
 * that wraps the given bidding at that price, and isTestEnv requires a host config with both the
 * debug and sandbox flags set.
 */
package com.jaldavan.sdk.adapter.bqt.utils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.adapter.bqt.listener.bid.BdBidTestListener;
import com.jaldavan.sdk.adapter.bqt.listener.bid.IBidding;

import java.math.BigDecimal;

public class BidTestUtil {

    public static BdBidTestListener getBidTestListener(IBidding missionBidding, String platformPosId) {
        double testPrice = getBidTestPrice();
        // Zero or negative prices give null, so callers must null-check the result.
        if (testPrice > 0) {
            return new BdBidTestListener(missionBidding, testPrice, platformPosId);
        }
        return null;
    }

    public static boolean isTestEnv() {
        return ADXiluSdk.getInstance().getConfig() != null && ADXiluSdk.getInstance().getConfig().isDebug() && ADXiluSdk.getInstance().getConfig().isSandbox();
    }

    public static double getBidTestPrice() {
        BigDecimal bigDecimal = new BigDecimal(SPUtil.getString(ADXiluSdk.getInstance().getContext(), "bqt", "0"));
        return bigDecimal.doubleValue();
    }


}
