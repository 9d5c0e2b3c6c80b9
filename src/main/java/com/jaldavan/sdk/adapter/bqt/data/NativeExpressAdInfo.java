package com.jaldavan.sdk.adapter.bqt.data;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.ADXiluNativeExpressAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;
import com.jaldavan.sdk.util.ADXiluDisplayUtil;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 * 信息流模板广告信息：广告视图由百度渲染，渲染出的尺寸回报给媒体，曝光只上报一次，不感兴趣即关闭广告
 */
public class NativeExpressAdInfo extends BaseAdInfo<ADXiluNativeAdListener, ExpressResponse> implements ADXiluNativeExpressAdInfo,
        ExpressResponse.ExpressInteractionListener, ExpressResponse.ExpressDislikeListener {

    private ADXiluAdapterSizeReporter mSizeReporter;
    private View mAdView;
    /**
     * Set on the first exposure and never reset, so onAdExpose fires once per instance.
     */
    private boolean isExposeReported = false;

    /**
     * @param isMute 百度模板广告的声音由平台决定，这里不使用
     */
    public NativeExpressAdInfo(String platformPosId, boolean isMute, ADXiluAdapterSizeReporter sizeReporter) {
        super(platformPosId);
        mSizeReporter = sizeReporter;
    }

    @Override
    public View getNativeExpressAdView(ViewGroup container) {
        ADXiluViewUtil.releaseClickTouchListener(container);
        // Listeners are attached and the view is fetched only on the first call that has an ad.
        // Later calls return the cached view without asking Baidu again.
        if (mAdView == null && getAdapterAdInfo() != null) {
            getAdapterAdInfo().setInteractionListener(this);
            getAdapterAdInfo().setAdDislikeListener(this);
            mAdView = getAdapterAdInfo().getExpressAdView();
        }
        return mAdView;
    }

    /**
     * Renders only after getNativeExpressAdView has handed out the view.
     */
    @Override
    public void render(ViewGroup container) {
        if (mAdView != null && getAdapterAdInfo() != null) {
            getAdapterAdInfo().render();
        }
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public void setVideoListener(ADXiluNativeVideoListener listener) {

    }

    //===================================回调
    @Override
    public void onAdClick() {
        if (getAdListener() != null) {
            getAdListener().onAdClick(this);
        }
    }

    @Override
    public void onAdUnionClick() {
        onAdClick();
    }

    @Override
    public void onAdExposed() {
        if (isExposeReported) {
            return;
        }
        isExposeReported = true;
        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
    }

    /**
     * Baidu gives the rendered size in dp; the size reporter takes px.
     */
    @Override
    public void onAdRenderSuccess(View adView, float width, float height) {
        if (mSizeReporter != null) {
            mSizeReporter.report(ADXiluDisplayUtil.dp2px(width), ADXiluDisplayUtil.dp2px(height));
        }
    }

    @Override
    public void onAdRenderFail(View adView, String reason, int code) {
        if (getAdListener() != null) {
            // Baidu's code and reason are passed through unchanged.
            getAdListener().onRenderFailed(this, new ADXiluError(code, reason));
        }
    }

    @Override
    public void onDislikeWindowShow() {

    }

    @Override
    public void onDislikeItemClick(String reason) {
        // Picking any dislike reason closes the ad; the reason text is not forwarded.
        onCloseClick(mAdView);
    }

    @Override
    public void onDislikeWindowClose() {

    }

    @Override
    public void onCloseClick(View closeView) {
        if (getAdListener() != null) {
            getAdListener().onAdClose(this);
        }
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        if (mAdView != null) {
            // Detached from its parent before the reference is dropped, so the released view does
            // not stay in the media's layout.
            ADXiluViewUtil.removeSelfFromParent(mAdView);
            mAdView = null;
        }
        setAdapterAdInfo(null);
        mSizeReporter = null;
    }
}
