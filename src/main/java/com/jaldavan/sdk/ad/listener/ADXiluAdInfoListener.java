package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluAdInfo;

/**
 * 广告数据监听器
 */
public interface ADXiluAdInfoListener<T extends ADXiluAdInfo> extends ADXiluAdListener<T> {

    /**
     * 广告数据回调
     */
    void onAdReceive(T ad);
}
