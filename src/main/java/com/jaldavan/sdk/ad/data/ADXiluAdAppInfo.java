/*
 * Gives access to one ADXiluAppInfo entity through a single getter.
 */
package com.jaldavan.sdk.ad.data;

import com.jaldavan.sdk.ad.entity.ADXiluAppInfo;

public interface ADXiluAdAppInfo {

    /**
     * 获取app信息
     *
     * @return {@link ADXiluAppInfo}
     */
    ADXiluAppInfo getAppInfo();
}
