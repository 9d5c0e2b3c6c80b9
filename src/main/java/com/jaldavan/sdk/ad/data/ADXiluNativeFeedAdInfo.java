package com.jaldavan.sdk.ad.data;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Self-rendered feed ad. The host app builds the layout from the title, description, images and
 * icon, then calls registerViewForInteraction so that clicks are reported.
 */
public interface ADXiluNativeFeedAdInfo extends ADXiluNativeAdInfo {

    /**
     * 获取广告素材
     *
     * @param container 视频容器
     * @return 广告素材view
     */
    View getMediaView(ViewGroup container);

    /**
     * 获取广告的交互类型
     *
     * @return 交互类型
     */
    int getActionType();

    /**
     * 获取用于描述广告商品的文本，这是广告内容的自我描述（Slogan）
     *
     * @return 描述文字
     */
    String getDesc();

    /**
     * 获取用于描述广告特性的文本，这是广告的卖点，要侧重于某些功能
     *
     * @return 广告行为描述
     */
    String getCtaText();

    /**
     * 判断广告是否包含视频素材
     *
     * @return 如果广告包含视频素材，则返回 true，否则返回 false
     */
    boolean hasMediaView();

    /**
     * 注册广告视图对象，以实现交互响应
     *
     * @param container   广告容器，可以在adView内
     * @param clickViewIs 绑定可以触发广告展示落地后点击的时候回调的View的集合
     */
    void registerViewForInteraction(ViewGroup container, View... clickViewIs);

    /**
     * 获取广告封面图链接地址，当获取的图片为多张时，返回第一张图片的地址
     *
     * @return 广告图片链接地址
     */
    String getImageUrl();

    /**
     * 获取广告图标链接地址
     *
     * @return 广告图标链接地址
     */
    String getIconUrl();

    /**
     * 获取广告封面图链接地址集合
     *
     * @return 广告图片地址链接集合
     */
    List<String> getImageUrlList();

    /**
     * 获取广告标题
     *
     * @return 广告标题
     */
    String getTitle();
}
