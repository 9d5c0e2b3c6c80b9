package com.jaldavan.sdk.adapter.csj;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告管理器的入口
 */
public class TTAdManagerHolder {

    /**
     * Asks TTAdSdk on every call; nothing is cached here.
     */
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
