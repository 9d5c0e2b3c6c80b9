/*
 * Returns the position id unchanged unless the SDK config exists and is in sandbox mode, where
 * every hyphen is removed, so "12-34" becomes "1234".
 */
package com.jaldavan.sdk.adapter.csj.utils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.config.ADXiluInitConfig;

/**
 * 广告位工具
 */
public class AdPositionUtil {

    /**
     * 将PosId做沙盒和线上转换
     */
    public static String parsePosId(String posId) {
        ADXiluInitConfig adOfCjConfig = ADXiluSdk.getInstance().getConfig();
        if (adOfCjConfig != null && adOfCjConfig.isSandbox()) {
            // 沙盒环境下去掉PosId中的"-"
            posId = posId.contains("-") ? posId.replaceAll("-", "") : posId;
        }
        return posId;
    }
}
