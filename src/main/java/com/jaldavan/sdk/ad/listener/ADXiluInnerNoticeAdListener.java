package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluInnerNoticeAdInfo;

/**
 * 站内信数据监听器
 */
public interface ADXiluInnerNoticeAdListener extends ADXiluAdInfoSkipListener<ADXiluInnerNoticeAdInfo> {

    /**
     * 广告数据准备完成回调
     * @param ad 广告实体类
     */
    void onAdReady(final ADXiluInnerNoticeAdInfo ad);
}
