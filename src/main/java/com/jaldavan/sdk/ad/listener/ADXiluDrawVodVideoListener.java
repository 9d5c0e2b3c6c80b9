package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluDrawVodAdInfo;

/**
 * Draw 广告视频播放监听器
 */
public interface ADXiluDrawVodVideoListener extends ADXiluVideoListener<ADXiluDrawVodAdInfo> {

}
