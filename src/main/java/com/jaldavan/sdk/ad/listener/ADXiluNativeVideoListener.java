package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;

/**
 * 原生广告视频播放监听器
 */
public interface ADXiluNativeVideoListener extends ADXiluVideoListener<ADXiluNativeAdInfo> {
}
