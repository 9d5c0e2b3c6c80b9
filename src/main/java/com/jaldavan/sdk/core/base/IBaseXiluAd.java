package com.jaldavan.sdk.core.base;

import android.app.Activity;
import android.content.Context;

import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluReleaseListener;

/**
 * 媒体创建的广告对象
 */
public interface IBaseXiluAd<R extends ADXiluAdListener> {
    /**
     * 广告对象的唯一标识
     */
    String getKey();

    String getAdType();

    R getListener();

    Activity getActivity();

    Context getContext();

    String getOnlySupportPlatform();

    /**
     * 广告位总超时时长（毫秒）
     */
    int getTimeout();

    boolean isReleased();

    void addReleaseListener(ADXiluReleaseListener listener);

    void release();
}
