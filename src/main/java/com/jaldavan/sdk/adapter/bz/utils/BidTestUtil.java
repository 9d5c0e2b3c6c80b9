/*
 * Supplies a test bid price. isTestMode needs a config with both the debug and sandbox flags set,
 * and createTestListener wraps the ad with the stored price or returns null when that price is not
 * above zero.
 */
package com.jaldavan.sdk.adapter.bz.utils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.adapter.bz.bid.IBidding;
import com.jaldavan.sdk.adapter.bz.bid.MsBidTestListener;

import java.math.BigDecimal;

public class BidTestUtil {

    public static boolean isTestMode() {
        return ADXiluSdk.getInstance().getConfig() != null && ADXiluSdk.getInstance().getConfig().isDebug() && ADXiluSdk.getInstance().getConfig().isSandbox();
    }

    public static double getTestEcpm() {
        // Reads the string saved under "bz", with "0" as the default; text that BigDecimal cannot
        // parse throws NumberFormatException.
        return new BigDecimal(SPUtil.getString(ADXiluSdk.getInstance().getContext(), "bz", "0")).doubleValue();
    }

    public static MsBidTestListener createTestListener(IBidding msAd, String positionId) {
        double ecpm = getTestEcpm();
        if (ecpm > 0) {
            return new MsBidTestListener(msAd, ecpm, positionId);
        }
        return null;
    }

}
