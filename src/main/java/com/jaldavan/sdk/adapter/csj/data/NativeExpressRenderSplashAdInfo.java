package com.jaldavan.sdk.adapter.csj.data;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jaldavan.sdk.ad.data.ADXiluSplashAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.widget.ADXiluSplashAdContainer;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 * 以模板信息流广告渲染的开屏：广告视图放进开屏容器后渲染，跳过和倒计时用 SDK 的跳过按钮
 */
public class NativeExpressRenderSplashAdInfo extends BaseAdInfo<ADXiluSplashAdListener, TTNativeExpressAd>
        implements ADXiluSplashAdInfo, TTNativeExpressAd.ExpressAdInteractionListener {

    /**
     * Set once showSplash passes its checks. From then on isReady is false, so the splash is shown
     * at most once.
     */
    private boolean isShown;

    public NativeExpressRenderSplashAdInfo(String codeId) {
        super(codeId);
    }

    @Override
    public void showSplash(ADXiluSplashAdContainer container) {
        // isReady also rules out a missing or released ad, so getAdapterAdInfo below is non-null.
        if (container == null || !isReady() || hasExpired()) {
            return;
        }
        isShown = true;
        container.setSplashAdListener(getAdListener());
        // The listener is set before render(), so onRenderFail reaches the splash listener.
        getAdapterAdInfo().setExpressInteractionListener(this);
        ADXiluViewUtil.addAdViewToAdContainer(container, getAdapterAdInfo().getExpressAdView());
        // Rendering is asked for only after the view sits in the container.
        getAdapterAdInfo().render();
        // 模板广告没有自己的跳过按钮
        container.forceAddSkipView();
        // The countdown starts at once and does not wait for onRenderSuccess.
        container.startCountDown();
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (getAdListener() != null) {
            getAdListener().onAdClick(this);
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
    }

    /**
     * A render failure is reported as onAdFailed, carrying the CSJ code and message.
     */
    @Override
    public void onRenderFail(View view, String msg, int code) {
        if (getAdListener() != null) {
            getAdListener().onAdFailed(ADXiluError.createError("csj", getPlatformPosId(), code, msg));
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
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

    /**
     * The ad is destroyed only if getAdapterAdInfo still returns it after the base class release.
     */
    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        if (getAdapterAdInfo() != null) {
            getAdapterAdInfo().destroy();
        }
    }
}
