package com.jaldavan.sdk.ad;

import android.app.Activity;

import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.listener.ADXiluAdSizeListener;
import com.jaldavan.sdk.ad.listener.ADXiluAdapterSizeListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.core.base.BaseXiluAd;

/**
 * 信息流（原生）广告，一次可请求多条
 */
public class ADXiluNativeAd extends BaseXiluAd<ADXiluNativeAdListener> implements ADXiluAdapterSizeListener {

    /**
     * 本地额外参数
     */
    private ADXiluExtraParams extraParams;

    public ADXiluNativeAd(Activity activity) {
        super(activity);
    }

    @Override
    public String getAdType() {
        return "feed";
    }

    public ADXiluExtraParams getLocalExtraParams() {
        return extraParams;
    }

    public void setLocalExtraParams(ADXiluExtraParams extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * 模板广告视频是否静音，默认静音
     */
    public boolean isMute() {
        // With no local params the video is muted; otherwise it follows the params' flag.
        return extraParams == null || extraParams.isNativeAdPlayWithMute();
    }

    /**
     * 平台渲染出广告尺寸后，转给同时实现了 ADXiluAdSizeListener 的媒体监听
     */
    @Override
    public void onAdSize(int width, int height) {
        // instanceof is false for a null listener and for hosts without ADXiluAdSizeListener, so
        // the size is dropped in both cases.
        if (getListener() instanceof ADXiluAdSizeListener) {
            ((ADXiluAdSizeListener) getListener()).onAdSize(width, height);
        }
    }
}
