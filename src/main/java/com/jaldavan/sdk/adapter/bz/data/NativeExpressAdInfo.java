package com.jaldavan.sdk.adapter.bz.data;

import android.view.View;
import android.view.ViewGroup;

import com.beizi.fusion.NativeAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.ADXiluNativeExpressAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 * Template-rendered native feed ad: the platform draws the view. Exposure and the rendered size are
 * each reported once, as soon as the view has a size (and, for exposure, is shown).
 */
public class NativeExpressAdInfo extends BaseAdInfo<ADXiluNativeAdListener, NativeAd>
        implements ADXiluNativeExpressAdInfo {
    private View mAdView;
    private final ADXiluAdapterSizeReporter mSizeReporter;
    private boolean isExposeReported = false;
    private boolean isSizeReported = false;

    /**
     * posId is not stored; only platformPosId reaches the base class.
     */
    public NativeExpressAdInfo(String posId, String platformPosId, View adView, ADXiluAdapterSizeReporter sizeReporter) {
        super(platformPosId);
        mAdView = adView;
        mSizeReporter = sizeReporter;
    }

    @Override
    public View getNativeExpressAdView(ViewGroup container) {
        return mAdView;
    }

    @Override
    public void render(ViewGroup container) {
        if (container != null && mAdView != null) {
            // Detaching first lets the same view move to a new container. Adding a view that still
            // has a parent throws IllegalStateException.
            ADXiluViewUtil.removeSelfFromParent(mAdView);
            container.addView(mAdView);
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
    public void setVideoListener(ADXiluNativeVideoListener videoListener) {

    }

    /**
     * 检查并上报曝光事件
     */
    public void handleAdExposure() {
        if (isExposeReported || mAdView == null) {
            return;
        }
        // A zero width or height, or a view that is not shown because it or an ancestor is not
        // visible, counts as not yet exposed.
        if (mAdView.getWidth() > 0 && mAdView.getHeight() > 0 && mAdView.isShown()) {
            isExposeReported = true;
            if (getAdListener() != null) {
                getAdListener().onAdExpose(this);
            }
        } else {
            // 视图还未完成布局，布局后再检查
            afterNextLayout(this::handleAdExposure);
        }
    }

    /**
     * 上报模板视图渲染出的尺寸
     */
    public void reportRenderSizeOnce() {
        if (isSizeReported || mAdView == null || mSizeReporter == null) {
            return;
        }
        // The reporter's return value decides completion; false retries after the next layout.
        isSizeReported = mSizeReporter.report(mAdView.getWidth(), mAdView.getHeight());
        if (!isSizeReported) {
            afterNextLayout(this::reportRenderSizeOnce);
        }
    }

    private void afterNextLayout(Runnable check) {
        mAdView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself before the check, so each registration runs once,
                // and a failed check registers a new one.
                v.removeOnLayoutChangeListener(this);
                check.run();
            }
        });
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        // Pending layout listeners stay on the view. Once mAdView is null they call checks that
        // return at once.
        mAdView = null;
    }
}
