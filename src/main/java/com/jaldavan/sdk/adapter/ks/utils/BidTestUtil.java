/*
 * Supplies a substitute bid price for testing. When the config has both debug and sandbox on, a
 * positive eCPM cached under key "ks" via SPUtil produces a KsBidTestListener.
 */
package com.jaldavan.sdk.adapter.ks.utils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.adapter.ks.listener.bid.IBidding;
import com.jaldavan.sdk.adapter.ks.listener.bid.KsBidTestListener;

import java.math.BigDecimal;

/**
 * 竞价测试工具
 *
 */
public class BidTestUtil {

    /**
     * 创建测试监听
     * @param ad
     * @param posId
     * @return
     */
    public static KsBidTestListener createTestListener(IBidding ad, String posId){
        // Zero or negative test values mean no override and yield null.
        double testEcpm = getTestEcpm();
        if(testEcpm > 0){
            return new KsBidTestListener(ad, testEcpm, posId);
        }
        return null;
    }

    /**
     * 判断是否开启竞价测试
     * @return
     */
    public static boolean isBidTestEnabled(){
        return ADXiluSdk.getInstance().getConfig() != null
                && ADXiluSdk.getInstance().getConfig().isDebug()
                && ADXiluSdk.getInstance().getConfig().isSandbox();
    }

    /**
     * 获取测试ecpm
     * @return
     */
    public static double getTestEcpm(){
        // 本地缓存测试ecpm
        String testEcpm = SPUtil.getString(ADXiluSdk.getInstance().getContext(), "ks", "0");
        // The stored string is parsed through BigDecimal, so a non-numeric value throws
        // NumberFormatException; the default "0" means no override.
        return new BigDecimal(testEcpm).doubleValue();
    }

}
