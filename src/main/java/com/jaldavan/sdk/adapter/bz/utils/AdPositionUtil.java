/*
 * Strips every hyphen from a platform position id when the SDK config is in sandbox mode, so
 * "12-34" becomes "1234"; otherwise the id is returned unchanged.
 */
package com.jaldavan.sdk.adapter.bz.utils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.config.ADXiluInitConfig;

public class AdPositionUtil {

    public static String parsePlatformPosId(String platformPosId) {
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        // In sandbox mode a null id throws here, because contains is called on it.
        if (config != null && config.isSandbox() && platformPosId.contains("-")) {
            return platformPosId.replaceAll("-", "");
        } else {
            return platformPosId;
        }
    }

}
