package com.jaldavan.sdk.adapter.csj.listener;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.jaldavan.sdk.ad.data.ADXiluSplashAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.widget.ADXiluSplashAdContainer;
import com.jaldavan.sdk.adapter.csj.data.BaseAdInfo;

/**
 * 穿山甲开屏广告信息：展示到开屏容器里，并把展示、点击、跳过和关闭转给开屏监听
 */
public class CSJSplashAdInfo extends BaseAdInfo<ADXiluSplashAdListener, CSJSplashAd>
        implements ADXiluSplashAdInfo, CSJSplashAd.SplashAdListener {

    /**
     * 关闭类型：1 为点击跳过
     */
    private static final int CLOSE_TYPE_SKIP = 1;

    /**
     * Set once showSplash passes its checks. After that isReady is false, so the splash shows at
     * most once.
     */
    private boolean isShown;

    public CSJSplashAdInfo(String platformPosId) {
        super(platformPosId);
    }

    @Override
    public void showSplash(ADXiluSplashAdContainer container) {
        if (container == null || !isReady() || hasExpired()) {
            return;
        }
        isShown = true;
        container.setSplashAdListener(getAdListener());
        // Both listeners are set before showSplashView, so the callbacks from showing reach this
        // object.
        getAdapterAdInfo().setSplashAdListener(this);
        // 交互类型4为下载类广告，设置下载监听
        if (4 == getAdapterAdInfo().getInteractionType()) {
            getAdapterAdInfo().setDownloadListener(new CustomDownloadListener());
        }
        getAdapterAdInfo().showSplashView(container);
        // 媒体要用 SDK 的跳过按钮时放上它并倒计时，否则用穿山甲自带的跳过
        if (container.isSetSkipView()) {
            container.addSkipView();
            container.startCountDown();
        } else {
            container.removeCustomSkipView();
        }
    }

    @Override
    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
    }

    @Override
    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
        if (getAdListener() != null) {
            getAdListener().onAdClick(this);
        }
    }

    @Override
    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
        // Without a listener, neither skip nor close is reported.
        if (getAdListener() == null) {
            return;
        }
        // A skip gives onAdSkip and then onAdClose. Every other close type gives only onAdClose.
        if (CLOSE_TYPE_SKIP == closeType) {
            getAdListener().onAdSkip(this);
        }
        getAdListener().onAdClose(this);
    }

    @Override
    public boolean isReady() {
        return getAdapterAdInfo() != null && !isReleased() && !hasShown();
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }
}
