package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;

/**
 * 广告基础监听器
 */
public interface ADXiluAdListener<T extends ADXiluAdInfo> {


    /**
     * 广告请求失败
     * @param error 错误信息
     */
    void onAdFailed(ADXiluError error);

    /**
     *  点击广告
     */
    void onAdClick(T ad);

    /**
     * 广告曝光
     */
    void onAdExpose(T ad);

    /**
     *  广告关闭
     */
    void onAdClose(T ad);
}
