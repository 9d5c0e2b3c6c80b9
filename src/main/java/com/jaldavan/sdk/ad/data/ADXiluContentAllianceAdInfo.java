package com.jaldavan.sdk.ad.data;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 内容联盟广告
 */
public interface ADXiluContentAllianceAdInfo extends ADXiluAdInfo {

    /**
     * 加载动态渲染广告
     *
     * @param container 广告容器
     * @return 广告view
     */
    View getContentAllianceAdView(ViewGroup container);

    /**
     * 加载自渲染广告
     *
     * @param container 广告容器
     */
    void render(ViewGroup container);

    /**
     * 打开内容页面
     *
     * @param activity Activity
     */
    void openKSContentPage(Activity activity);
}
