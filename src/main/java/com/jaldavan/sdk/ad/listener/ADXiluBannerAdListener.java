package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluAdInfo;

/**
 * 横幅广告数据监听器
 */
public interface ADXiluBannerAdListener extends ADXiluAdInfoListener<ADXiluAdInfo> {


}
