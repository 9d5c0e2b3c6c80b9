/*
 * Normalizes a platform position id for sandbox use.
 */
package com.jaldavan.sdk.adapter.ms.utils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.config.ADXiluInitConfig;

public class AdPositionUtil {
    /**
     * 若为沙盒模式则去除"-" 否则直接返回
     */
    public static String parsePlatformPosId(String platformPosId){
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        // With sandbox config on, "12-34-56" becomes "123456"; otherwise the id is returned
        // unchanged.
        if (config != null && config.isSandbox() && platformPosId.contains("-")){
            platformPosId = platformPosId.replaceAll("-", "");
        }
        return platformPosId;
    }

}
