package com.jaldavan.sdk.ad.data;

import android.app.Activity;

/**
 * 全屏广告
 */
public interface ADXiluFullScreenVodAdInfo extends ADXiluOnceShowAdInfo {

    /**
     * 展示 全屏视频
     *
     * @param activity Activity
     */
    void showFullScreenVod(Activity activity);
}
