package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluContentAllianceAdInfo;

/**
 * 内容联盟监听器
 */
public interface ADXiluContentAllianceAdListener extends ADXiluAdInfoListener<ADXiluContentAllianceAdInfo> {

}
