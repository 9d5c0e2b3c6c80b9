package com.jaldavan.sdk.adapter.ks.data;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.kwad.sdk.api.KsFeedAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.ADXiluNativeExpressAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 * Kuaishou express (template) feed ad wrapper that is its own interaction listener; it reports
 * exposure once, and the rendered size once the ad view is laid out.
 */
public class NativeExpressAdInfo extends BaseAdInfo<ADXiluNativeAdListener, KsFeedAd> implements ADXiluNativeExpressAdInfo, KsFeedAd.AdInteractionListener {

    private String posId;
    private boolean isMute;
    private ADXiluAdapterSizeReporter sizeReporter;

    private View mAdView;
    /**
     * Never reset, not even when a new SDK ad is set, so later show callbacks are ignored.
     */
    private boolean isExposeReported = false;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    public NativeExpressAdInfo(String posId, String platformPosId, boolean isMute, ADXiluAdapterSizeReporter sizeReporter) {
        super(platformPosId);
        this.posId = posId;
        this.isMute = isMute;
        this.sizeReporter = sizeReporter;
    }

    /**
     * Makes this object the SDK ad's interaction listener; setting null only clears the stored ad.
     */
    @Override
    public void setAdapterAdInfo(KsFeedAd adapterAdInfo) {
        super.setAdapterAdInfo(adapterAdInfo);
        if (getAdapterAdInfo() != null) {
            getAdapterAdInfo().setAdInteractionListener(this);
        }
    }

    /**
     * Click-touch listeners are released before the null checks. The view is kept because render
     * measures it.
     */
    @Override
    public View getNativeExpressAdView(ViewGroup container) {
        ADXiluViewUtil.releaseClickTouchListener(container);
        if (container == null || getAdapterAdInfo() == null) {
            return null;
        }
        // The mute flag is inverted into the SDK's sound-enable argument.
        getAdapterAdInfo().setVideoSoundEnable(!isMute);
        mAdView = getAdapterAdInfo().getFeedView(container.getContext());
        return mAdView;
    }

    /**
     * Reports the ad view's size at once if it is laid out, otherwise after the first layout pass
     * that gives it a size.
     */
    @Override
    public void render(ViewGroup container) {
        ADXiluViewUtil.releaseClickTouchListener(container);
        // Without a view from getNativeExpressAdView there is nothing to measure.
        if (mAdView == null) {
            return;
        }
        if (mAdView.getWidth() > 0 && mAdView.getHeight() > 0) {
            reportSize();
            return;
        }
        // The listener removes itself before reporting, so later layout passes do not report the
        // size again.
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mAdView != null && mAdView.getWidth() > 0 && mAdView.getHeight() > 0) {
                    removeLayoutListener();
                    reportSize();
                }
            }
        };
        mAdView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    private void reportSize() {
        ADXiluLogUtil.d("KS_NativeExpressAdInfo", "render posId=" + posId + ", size=" + mAdView.getWidth() + "x" + mAdView.getHeight());
        if (sizeReporter != null) {
            sizeReporter.report(mAdView.getWidth(), mAdView.getHeight());
        }
    }

    /**
     * Removal is attempted only on a live observer, since a dead one throws. The field is cleared
     * in every case.
     */
    private void removeLayoutListener() {
        if (mAdView != null && mLayoutListener != null) {
            ViewTreeObserver observer = mAdView.getViewTreeObserver();
            if (observer != null && observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(mLayoutListener);
            }
        }
        mLayoutListener = null;
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public boolean isVideo() {
        // Only material type 1 counts as video; any other type, or no ad, does not.
        return getAdapterAdInfo() != null && getAdapterAdInfo().getMaterialType() == 1;
    }

    @Override
    public void setVideoListener(ADXiluNativeVideoListener listener) {

    }

    @Override
    public void onAdClicked() {
        if (getAdListener() != null) {
            getAdListener().onAdClick(this);
        }
    }

    @Override
    public void onAdShow() {
        if (isExposeReported) {
            return;
        }
        isExposeReported = true;
        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
    }

    /**
     * A dislike closes the ad.
     */
    @Override
    public void onDislikeClicked() {
        if (getAdListener() != null) {
            getAdListener().onAdClose(this);
        }
    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {

    }

    /**
     * Same close callback as a dislike.
     */
    @Override
    public void onCloseClick(View view) {
        if (getAdListener() != null) {
            getAdListener().onAdClose(this);
        }
    }

    /**
     * Listener removal needs mAdView, so it runs before mAdView is cleared.
     */
    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        removeLayoutListener();
        setAdapterAdInfo(null);
        mAdView = null;
        sizeReporter = null;
    }
}
