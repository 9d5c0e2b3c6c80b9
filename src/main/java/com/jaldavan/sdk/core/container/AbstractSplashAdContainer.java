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
     * 打开了反馈页的开屏容器，反馈页关闭时由它结束开屏
     */
    private static WeakReference<AbstractSplashAdContainer> sFeedbackWindowContainer;

    /**
     * 反馈页打开：该开屏的跳过、关闭回调暂缓
     */
    protected static void onFeedbackWindowShown(ADXiluSplashAd ad, AbstractSplashAdContainer container) {
        sFeedbackWindowAd = new WeakReference<>(ad);
        sFeedbackWindowContainer = new WeakReference<>(container);
    }

    /**
     * 反馈页关闭：用户已离开开屏，回调关闭
     */
    public static void onFeedbackWindowDismissed() {
        WeakReference<AbstractSplashAdContainer> ref = sFeedbackWindowContainer;
        sFeedbackWindowAd = null;
        sFeedbackWindowContainer = null;
        AbstractSplashAdContainer container = ref != null ? ref.get() : null;
        if (container != null) {
            container.onFeedbackClosed();
        }
    }

    protected abstract void onFeedbackClosed();
}
