/*
 * Lets a caller switch an ad platform's personalised recommendations on or off.
 */
package com.jaldavan.sdk.ad.adapter;

public interface ADXiluAdapterSetting {

    /**
     * 设置广告平台是否开启个性化推荐
     */
    void setPersonalizedAdEnabled(boolean enabled);
}
