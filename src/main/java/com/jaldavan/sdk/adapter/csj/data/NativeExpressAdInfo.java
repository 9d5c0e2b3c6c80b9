package com.jaldavan.sdk.adapter.csj.data;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.ADXiluNativeExpressAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 * 穿山甲信息流模板广告信息：设置广告后即开始渲染，渲染结果交给 onRenderSuccess / onRenderFail
 */
public class NativeExpressAdInfo extends TTNativeExpressAdInfo<ADXiluNativeAdListener>
        implements ADXiluNativeExpressAdInfo, TTNativeExpressAd.ExpressAdInteractionListener {
    /**
     * Requested size in pixels. reportRenderSize uses it when the view's layout params give no
     * positive size.
     */
    private final int mWidth;
    private final int mHeight;
    private final ADXiluAdapterSizeReporter mSizeReporter;

    public NativeExpressAdInfo(int width, int height, Activity activity, String platformPosId,
                               ADXiluAdapterSizeReporter sizeReporter) {
        super(activity, platformPosId);
        mWidth = width;
        mHeight = height;
        mSizeReporter = sizeReporter;
    }

    /**
     * The interaction listener is attached before render(), so the callbacks from that render
     * reach this object. Rendering starts as soon as the ad is set, before any container exists.
     */
    @Override
    public void setAdapterAdInfo(TTNativeExpressAd adapterAdInfo) {
        super.setAdapterAdInfo(adapterAdInfo);
        if (adapterAdInfo != null) {
            adapterAdInfo.setExpressInteractionListener(this);
            adapterAdInfo.render();
        }
    }

    @Override
    public View getNativeExpressAdView(ViewGroup container) {
        ADXiluViewUtil.releaseClickTouchListener(container);
        return getAdapterAdInfo() != null ? getAdapterAdInfo().getExpressAdView() : null;
    }

    @Override
    public void render(ViewGroup container) {
        // Nothing is added when the container or the ad view is null.
        View adView = getNativeExpressAdView(container);
        if (container != null && adView != null) {
            ADXiluViewUtil.addAdViewToAdContainer(container, adView);
        }
    }

    /**
     * 上报渲染后的大小（像素）：广告视图没给出大小时用请求的大小
     */
    protected void reportRenderSize(View view) {
        if (mSizeReporter == null || view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not positive and fall back to the requested
        // size. For example, params of 720 by -2 with a requested height of 300 report 720x300.
        int width = params != null && params.width > 0 ? params.width : mWidth;
        int height = params != null && params.height > 0 ? params.height : mHeight;
        mSizeReporter.report(width, height);
    }

    /**
     * The interaction type is not passed on; every click becomes onAdClick.
     */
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

    @Override
    public void onRenderFail(View view, String message, int code) {
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
    }

    @Override
    public void onCloseClick(View view) {
        if (getAdListener() != null) {
            getAdListener().onAdClose(this);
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
}
