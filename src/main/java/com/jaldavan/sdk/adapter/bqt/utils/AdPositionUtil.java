/*
 * In sandbox mode (config present and isSandbox true) strips every hyphen from a platform position
 * ID, e.g. "12-34" becomes "1234"; otherwise returns it unchanged.
 */
package com.jaldavan.sdk.adapter.bqt.utils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.config.ADXiluInitConfig;

public class AdPositionUtil {

    public static String parsePlatformPosId(String platformPosId) {
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        if (config != null && config.isSandbox()) {
            if (platformPosId.contains("-")) {
                platformPosId = platformPosId.replaceAll("-", "");
            }
        }

        return platformPosId;
    }

}
