package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluAdInfo;

import java.util.List;

/**
 * 广告数据列表监听器
 */
public interface ADXiluAdInfoListListener<T extends ADXiluAdInfo> extends ADXiluAdListener<T> {

    /**
     * 广告数据回调
     */
    void onAdReceive(List<T> ads);
}
