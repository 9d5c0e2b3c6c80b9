/*
 * Extends the single-ad data listener with a skip callback that receives the skipped ad.
 */
package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluAdInfo;

/**
 * 带跳过回调的广告数据监听器
 */
public interface ADXiluAdInfoSkipListener<T extends ADXiluAdInfo> extends ADXiluAdInfoListener<T> {
    
    void onAdSkip(T ad);
}
