package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;

/**
 * 原生广告数据监听器
 */
public interface ADXiluNativeAdListener extends ADXiluAdInfoListListener<ADXiluNativeAdInfo> {

    /**
     * 广告数据渲染失败的回调
     * @param ad 广告数据
     * @param error 错误信息
     */
    void onRenderFailed(final ADXiluNativeAdInfo ad, final ADXiluError error);
}
