/*
 * Common contract for the ad managers: loadAd requests an ad for a position id, and destory
 * releases it.
 */
package com.jalravel.ad.gdt;

public interface IGdtAdManager {
    interface Callback {
    }

    /**
     * 销毁广告
     */
    void destory();
    /**
     * 请求ad, 使用唯一广告id
     */
    void loadAd(String adPosID);
}
