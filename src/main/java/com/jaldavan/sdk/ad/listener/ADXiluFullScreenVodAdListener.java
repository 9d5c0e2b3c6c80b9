package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluFullScreenVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;

/**
 * 全屏视频广告数据监听器
 */
public interface ADXiluFullScreenVodAdListener extends ADXiluAdInfoListener<ADXiluFullScreenVodAdInfo> {


    /**
     * 视频播放结束
     */
    void onVideoComplete(final ADXiluFullScreenVodAdInfo ad);

    /**
     *  视频缓存完成
     */
    void onVideoCache(final ADXiluFullScreenVodAdInfo ad);

    /**
     * 视频播放错误
     */
    void onVideoError(final ADXiluFullScreenVodAdInfo ad, final ADXiluError error);

}
