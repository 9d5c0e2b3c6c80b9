package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluDrawVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;

/**
 * Draw 视频广告数据监听器
 */
public interface ADXiluDrawVodAdListener extends ADXiluAdInfoListListener<ADXiluDrawVodAdInfo> {

    /**
     * 广告数据渲染失败的回调
     * @param error 错误信息
     */
    void onRenderFailed(final ADXiluDrawVodAdInfo ad, final ADXiluError error);

}
