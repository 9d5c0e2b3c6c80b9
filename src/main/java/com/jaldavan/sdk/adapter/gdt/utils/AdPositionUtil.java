package com.jaldavan.sdk.adapter.gdt.utils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.config.ADXiluInitConfig;

/**
 * 广告位相关工具
 *
 */
public class AdPositionUtil {

    /**
     * 解析平台的广告位id
     * @param gdtPosId
     * @return
     */
    public static String parsePlatformPosId(String gdtPosId){
        // Outside sandbox, or when no config is set, the id comes back unchanged. In sandbox the
        // id must not be null.
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        // Dashes are stripped only in sandbox config. For example, "12-34" becomes "1234".
        if(config != null && config.isSandbox()){
            if(gdtPosId.contains("-")){
                //沙盒环境，需要强制移除中间的横线
                gdtPosId = gdtPosId.replaceAll("-", "");
            }
        }
        return gdtPosId;
    }

}
