package com.jaldavan.sdk.adapter.ms.data;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.meishu.sdk.core.ad.recycler.RecyclerAdData;
import com.meishu.sdk.core.ad.recycler.RecylcerAdInteractionListener;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.ADXiluNativeExpressAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;

import java.util.Collections;

/**
 * Wraps one template RecyclerAdData as a native express ad: the SDK draws it into the view handed
 * out by getNativeExpressAdView. Click, close and render failure go to the ADXiluNativeAdListener;
 * exposure is reported once, and the size once, when that view is laid out and shown.
 */
public class NativeExpressAdInfo extends BaseAdInfo<ADXiluNativeAdListener, RecyclerAdData>
        implements ADXiluNativeExpressAdInfo {

    private final ADXiluAdapterSizeReporter mSizeReporter;

    private FrameLayout mAdView;

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    /**
     * Exposure needs both the SDK's onAdExposure and a laid-out, shown view; these flags let
     * either arrive first.
     */
    private boolean isExposePending = false;
    private boolean isExposeReported = false;
    /**
     * The size is reported once per ad info.
     */
    private boolean isSizeReported = false;

    /**
     * The mute flag is already on the request's slot, and the position id is not needed here.
     */
    public NativeExpressAdInfo(String platformPosId, String posId, boolean isMute, ADXiluAdapterSizeReporter sizeReporter) {
        super(platformPosId);
        mSizeReporter = sizeReporter;
    }

    /**
     * The view is made and bound once; later calls return the same view.
     */
    @Override
    public View getNativeExpressAdView(ViewGroup container) {
        // Needs a container for its context; with none, and no view yet, null is returned.
        if (mAdView == null && container != null && !isReleased() && getAdapterAdInfo() != null) {
            mAdView = new FrameLayout(container.getContext());
            // The frame is passed both as the ad's view and as the single entry of the view list.
            getAdapterAdInfo().bindAdToView(container.getContext(), mAdView, Collections.<View>singletonList(mAdView),
                    new RecylcerAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            if (getAdListener() != null) {
                                getAdListener().onAdClick(NativeExpressAdInfo.this);
                            }
                        }

                        @Override
                        public void onAdExposure() {
                            // Only marks exposure; it is reported in checkLaidOut once the view is
                            // measured and shown.
                            isExposePending = true;
                            checkLaidOut();
                        }

                        @Override
                        public void onAdClosed() {
                            if (getAdListener() != null) {
                                getAdListener().onAdClose(NativeExpressAdInfo.this);
                            }
                        }

                        @Override
                        public void onAdRenderFailed() {
                            if (getAdListener() != null) {
                                getAdListener().onRenderFailed(NativeExpressAdInfo.this, new ADXiluError(-1002, "render failed"));
                            }
                        }
                    });
            // This listener stays for the view's life; the flags in checkLaidOut keep each report
            // to one.
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    checkLaidOut();
                }
            };
            mAdView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
        return mAdView;
    }

    /**
     * Adds the ad view to the container unless it is already placed there.
     */
    @Override
    public void render(ViewGroup container) {
        // The view is added at full width and wrapped height; a view with any parent, even another
        // container, is left where it is.
        View adView = getNativeExpressAdView(container);
        if (adView != null && adView.getParent() == null) {
            container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Once the view has a size and is shown, reports that size, and the exposure if the SDK has
     * reported one.
     */
    private void checkLaidOut() {
        // Zero width or height, or a view not shown, means nothing is reported yet.
        if (mAdView == null || mAdView.getWidth() <= 0 || mAdView.getHeight() <= 0 || !mAdView.isShown()) {
            return;
        }
        if (!isSizeReported) {
            isSizeReported = true;
            if (mSizeReporter != null) {
                mSizeReporter.report(mAdView.getWidth(), mAdView.getHeight());
            }
        }
        if (isExposePending && !isExposeReported) {
            isExposeReported = true;
            if (getAdListener() != null) {
                getAdListener().onAdExpose(this);
            }
        }
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public boolean isVideo() {
        // Only pattern type 2 counts as video.
        return getAdapterAdInfo() != null && getAdapterAdInfo().getAdPatternType() == 2;
    }

    @Override
    public void setVideoListener(ADXiluNativeVideoListener videoListener) {

    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        // Removal is attempted only on a live observer, since a dead one throws.
        if (mAdView != null && mLayoutListener != null) {
            ViewTreeObserver viewTreeObserver = mAdView.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnGlobalLayoutListener(mLayoutListener);
            }
        }
        mLayoutListener = null;
        mAdView = null;
    }
}
