package com.jaldavan.sdk.adapter.gdt.data;

import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.jaldavan.sdk.ad.data.ADXiluSplashAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.widget.ADXiluSplashAdContainer;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 * A GDT express feed ad shown as a splash ("flow" positions). The feed ad has no countdown or skip
 * of its own, so the SDK's skip view and countdown are used. NativeExpressRenderSplashAdListener
 * reports its events.
 */
public class NativeExpressRenderSplashAdInfo extends BaseAdInfo<ADXiluSplashAdListener, NativeExpressADView> implements ADXiluSplashAdInfo {

    private boolean isShown;

    public NativeExpressRenderSplashAdInfo(String platformPosId) {
        super(platformPosId);
    }

    @Override
    public void showSplash(ADXiluSplashAdContainer container) {
        // The ad shows at most once. hasExpired is always false here, so only the other checks can
        // stop it.
        if (container == null || isReleased() || getAdapterAdInfo() == null || hasShown() || hasExpired()) {
            return;
        }
        // This is set before the view is added and rendered, so a second call returns early even
        // if those steps throw.
        isShown = true;
        ADXiluViewUtil.addAdViewToAdContainer(container, getAdapterAdInfo(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getAdapterAdInfo().render();
        // The skip view and countdown start only after the view is in the container and rendering.
        container.forceAddSkipView();
        container.startCountDown();
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public boolean isReady() {
        return getAdapterAdInfo() != null && !isReleased() && !hasShown();
    }

    @Override
    public String getMaterialId() {
        return getPlatformPosId();
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        if (getAdapterAdInfo() != null) {
            // The GDT view is destroyed here but not taken out of the container.
            getAdapterAdInfo().destroy();
            setAdapterAdInfo(null);
        }
    }
}
