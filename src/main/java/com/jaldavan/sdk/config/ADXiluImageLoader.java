package com.jaldavan.sdk.config;

import android.content.Context;
import android.widget.ImageView;

import com.jaldavan.sdk.listener.ADImageLoaderCallback;

/**
 * 图片加载器接口
 * 外部提供图片加载的实现，SDK通过此接口加载图片
 */
public interface ADXiluImageLoader {
    /**
     * 加载图片到 ImageView
     *
     * @param context   上下文
     * @param imageUrl  图片 URL
     * @param imageView 目标 ImageView
     */
    void loadImage(Context context, String imageUrl, ImageView imageView);

    /**
     * 加载图片到 ImageView（带回调）
     *
     * @param context   上下文
     * @param imageUrl  图片 URL
     * @param imageView 目标 ImageView
     * @param callback  图片加载回调
     */
    void loadImage(Context context, String imageUrl, ImageView imageView, ADImageLoaderCallback callback);
}
