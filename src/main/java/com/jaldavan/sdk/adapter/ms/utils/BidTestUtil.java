/*
 * Supplies a debug-sandbox test bid price for "ms" ads: isTestMode reads the SDK config,
 * getTestEcpm parses a stored string, and createTestListener builds a test listener only when that
 * price is positive.
 */
package com.jaldavan.sdk.adapter.ms.utils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.adapter.ms.bid.IBidding;
import com.jaldavan.sdk.adapter.ms.bid.MsBidTestListener;

import java.math.BigDecimal;

public class BidTestUtil {

    /**
     * 创建测试Listener
     * @param ad 广告对象
     * @param platformPosId 平台广告位ID
     * @return 测试Listener，测试ecpm不大于0时返回null
     */
    public static MsBidTestListener createTestListener(IBidding ad, String platformPosId) {
        double testEcpm = getTestEcpm();
        if (testEcpm > 0) {
            return new MsBidTestListener(ad, testEcpm, platformPosId);
        }
        return null;
    }

    /**
     * 是否在调试模式下（调试且沙盒）
     *
     * @return true：调试模式；false：非调试模式
     */
    public static boolean isTestMode() {
        // True only with a non-null config that has both the debug and sandbox flags on.
        return ADXiluSdk.getInstance().getConfig() != null
                && ADXiluSdk.getInstance().getConfig().isDebug()
                && ADXiluSdk.getInstance().getConfig().isSandbox();
    }

    /**
     * 获取测试模式下的ecpm
     * @return 测试ecpm
     */
    public static double getTestEcpm() {
        // The stored value is read under "ms", with "0" passed as the fallback.
        String testEcpmStr = SPUtil.getString(ADXiluSdk.getInstance().getContext(), "ms", "0");
        // BigDecimal parses the text exactly, e.g. "3.50" gives 3.5; a non-numeric string throws
        // NumberFormatException.
        return new BigDecimal(testEcpmStr).doubleValue();
    }

}
