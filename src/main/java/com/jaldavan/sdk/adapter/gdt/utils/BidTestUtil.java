package com.jaldavan.sdk.adapter.gdt.utils;

import com.qq.e.comm.pi.LADI;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.adapter.gdt.listener.GDTBidTestListener;
import com.jaldavan.sdk.core.manager.SPManager;

import java.math.BigDecimal;

/**
 * 竞价测试工具
 *
 */
public class BidTestUtil {

    /**
     * 创建测试监听
     * @param ad
     * @param platformPosId
     * @return
     */
    public static GDTBidTestListener createBidTestListener(LADI ad, String platformPosId){
        double testEcpm = getTestEcpm();
        // Only a stored value above 0 yields a listener; with none the caller keeps the real price.
        if(testEcpm > 0){
            return new GDTBidTestListener(ad, testEcpm, platformPosId);
        }
        return null;
    }

    /**
     * 判断是否开启竞价测试
     * @return
     */
    public static boolean isBidTestEnabled(){
        // Requires both debug and sandbox to be set.
        return ADXiluSdk.getInstance().getConfig() != null
                && ADXiluSdk.getInstance().getConfig().isDebug()
                && ADXiluSdk.getInstance().getConfig().isSandbox();
    }

    /**
     * 获取测试ecpm
     * @return
     */
    public static double getTestEcpm(){
        // 本地缓存测试ecpm，存放在 "gdt" 下
        String testEcpm = SPManager.getInstance().getString("gdt");
        // Null or empty reads as 0, so no test listener is made. For example, "12.5" becomes 12.5.
        // Text that is not a number makes BigDecimal throw NumberFormatException.
        return new BigDecimal(testEcpm == null || testEcpm.isEmpty() ? "0" : testEcpm).doubleValue();
    }

}
