package com.jaldavan.sdk.core.container;

import android.content.Context;
import android.widget.RelativeLayout;

import com.jaldavan.sdk.ad.ADXiluSplashAd;

import java.lang.ref.WeakReference;

/**
 * 开屏广告容器的基类。开屏的反馈（投诉）页打开期间，该开屏的跳过、关闭回调先不交给媒体，
 * 反馈页关闭后恢复。
 */
public abstract class AbstractSplashAdContainer extends RelativeLayout {
    /**
     * 打开了反馈页的开屏广告
     */
    private static WeakReference<ADXiluSplashAd> sFeedbackWindowAd;

    public AbstractSplashAdContainer(Context context) {
        super(context);
    }

    /**
     * 该开屏广告的反馈页是否正打开着
     */
    public static boolean shouldDeferSplashCallback(ADXiluSplashAd ad) {
        WeakReference<ADXiluSplashAd> ref = sFeedbackWindowAd;
        return ad != null && ref != null && ref.get() == ad;
    }

    /**
     * 反馈页关闭
     */
    public static void onFeedbackWindowDismissed() {
        sFeedbackWindowAd = null;
    }
}
