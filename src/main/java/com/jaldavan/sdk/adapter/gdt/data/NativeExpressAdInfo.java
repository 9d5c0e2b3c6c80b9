package com.jaldavan.sdk.adapter.gdt.data;

import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.ADXiluNativeExpressAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 * GDT express feed ad: GDT draws it into its NativeExpressADView, which render() puts into the
 * app's container. NativeExpressAdListener reports its events.
 */
public class NativeExpressAdInfo extends BaseAdInfo<ADXiluNativeAdListener, NativeExpressADView> implements ADXiluNativeExpressAdInfo {

    private final ADXiluAdapterSizeReporter mSizeReporter;

    public NativeExpressAdInfo(String platformPosId, ADXiluAdapterSizeReporter sizeReporter) {
        super(platformPosId);
        mSizeReporter = sizeReporter;
    }

    @Override
    public View getNativeExpressAdView(ViewGroup container) {
        // The container is not used; the caller gets GDT's own view, or null once releaseAdapter
        // has run.
        return getAdapterAdInfo();
    }

    @Override
    public void render(ViewGroup container) {
        NativeExpressADView adView = getAdapterAdInfo();
        if (adView == null || container == null) {
            return;
        }
        // The view is added only when it is not already in this container, so render can be called
        // again without adding it twice, and it still renders every time.
        if (adView.getParent() != container) {
            ADXiluViewUtil.addAdViewToAdContainer(container, adView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        adView.render();
    }

    /**
     * Reports the size the rendered view takes, once it has been laid out.
     */
    public void reportRenderSize(View view) {
        if (mSizeReporter == null || view == null) {
            return;
        }
        // A view that is already laid out is reported at once. Otherwise the size is reported on a
        // later layout change.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            mSizeReporter.report(view.getWidth(), view.getHeight());
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener stays attached until the reporter accepts a size, so a size it
                // refuses is tried again on the next layout.
                if (mSizeReporter.report(right - left, bottom - top)) {
                    v.removeOnLayoutChangeListener(this);
                }
            }
        });
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    /**
     * 2 is a video ad; a view whose data is not known yet counts as a picture.
     */
    @Override
    public boolean isVideo() {
        return getAdapterAdInfo() != null && getAdapterAdInfo().getBoundData() != null
                && getAdapterAdInfo().getBoundData().getAdPatternType() == 2;
    }

    /**
     * GDT plays an express ad's video inside its own view and reports no video events for it.
     */
    @Override
    public void setVideoListener(ADXiluNativeVideoListener listener) {
    }

    @Override
    public void onCloseClick(View view) {
        // Closing only notifies the listener; the view stays in its container until
        // releaseAdapter.
        if (getAdListener() != null) {
            getAdListener().onAdClose(this);
        }
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        // The view is taken out of its parent before destroy, so the container does not keep a
        // destroyed view.
        if (getAdapterAdInfo() != null) {
            ADXiluViewUtil.removeSelfFromParent(getAdapterAdInfo());
            getAdapterAdInfo().destroy();
            setAdapterAdInfo(null);
        }
    }
}
