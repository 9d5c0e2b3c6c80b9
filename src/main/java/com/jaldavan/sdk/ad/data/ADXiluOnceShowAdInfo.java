package com.jaldavan.sdk.ad.data;

/**
 * 单次展示广告
 */
public interface ADXiluOnceShowAdInfo extends ADXiluAdInfo {

    /**
     * 广告是否准备好
     *
     * @return true 广告已经准备好
     */
    boolean isReady();

    /**
     * 广告是否已经显示过
     *
     * @return true 显示过
     */
    boolean hasShown();

    /**
     * 广告是否已过期
     *
     * @return true 已过期
     */
    boolean hasExpired();

}
