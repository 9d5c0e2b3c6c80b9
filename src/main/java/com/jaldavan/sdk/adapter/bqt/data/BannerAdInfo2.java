/*
 * Displays a native banner ad from an SDK response and turns the SDK's callbacks into ad-listener
 * events. showBanner builds a BannerLeftPicView, scales it to the container's width, places it in
 * the container and registers it for interaction with this object as the callback receiver. Click
 * and exposure callbacks are posted to a main-thread Handler before they reach the listener.
 * Exposure is reported at most once, and only when the banner has a nonzero size and is shown;
 * until then a global layout listener waits. releaseAdapter drops the response, removes that
 * listener, cancels pending posts and nulls the handler, so later callbacks do nothing.
 */
package com.jaldavan.sdk.adapter.bqt.data;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.jaldavan.sdk.ad.data.ADXiluBannerAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluSingleClickListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.adapter.bqt.widget.BannerLeftPicView;
import com.jaldavan.sdk.util.ADXiluViewUtil;

public class BannerAdInfo2 extends BaseAdInfo<ADXiluBannerAdListener, XAdNativeResponse> implements ADXiluBannerAdInfo,NativeResponse.AdInteractionListener {
    /**
     * Set once showBanner passes its checks, and returned by hasShown, so each instance can show
     * its banner only once.
     */
    private boolean isShown;
    /**
     * Guards reportExpose so onAdExpose fires at most once, however many exposure or layout
     * callbacks arrive.
     */
    private boolean isExposeReported = false;
    /**
     * Requested banner size, used as is or as the aspect ratio when the container's width differs.
     */
    private int mWidth;
    private int mHeight;
    private View mAdView;
    /**
     * Kept so releaseAdapter can unregister the layout listener that checkAndReportExpose may have
     * added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    /**
     * Null after releaseAdapter; every callback checks it, so events that arrive after release are
     * dropped.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public BannerAdInfo2(String dspId, int w, int h) {
        super(dspId);
        mWidth = w;
        mHeight = h;
    }

    @Override
    public boolean showBanner(ViewGroup adContainer) {
        // Any failed check returns false before the container is touched; a second call fails
        // because hasShown now returns true.
        if (adContainer == null || isReleased() || !isReady() || getAdapterAdInfo() == null || hasShown() || hasExpired()) {
            return false;
        }
        // Marked before the view is built, so this call uses up the single show even if a later
        // step fails.
        isShown = true;
        adContainer.removeAllViews();
        int w = mWidth;
        int h = mHeight;
        // Example: requested 600x150 in a 1080-wide container gives ratio 1.8, so the banner is
        // 1080 wide and round(270) = 270 high. A container not yet laid out (width 0), or mWidth
        // <= 0, keeps the requested size.
        if (adContainer.getWidth() > 0) {
            if (mWidth > 0 && adContainer.getWidth() != mWidth) {//宽高比不变
                float ratio = 1f * adContainer.getWidth() / mWidth;
                w = adContainer.getWidth();
                h = Math.round(ratio * mHeight);
            }
        }
        BannerLeftPicView bannerView = new BannerLeftPicView(adContainer.getContext(), w, h);
        bannerView.setData(getAdapterAdInfo().getImageUrl(), getAdapterAdInfo().getTitle(), getAdapterAdInfo().getDesc());
        // The close click calls onAdClose directly from the click handler, not through mHandler.
        bannerView.setCloseListener(new ADXiluSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (getAdListener() != null) {
                    getAdListener().onAdClose(BannerAdInfo2.this);
                }
            }
        });
        // Stored for the visibility check in checkAndReportExpose.
        mAdView = bannerView;
        ADXiluViewUtil.addAdViewToAdContainer(adContainer, bannerView, new ViewGroup.LayoutParams(w, h));
        // The last argument passes this object as the AdInteractionListener, so onAdClick and
        // onADExposed below are called for this banner.
        getAdapterAdInfo().registerViewForInteraction(adContainer, bannerView.getClickViewList(), null, this);//在容器中注册点击事件，点击内容中的控件上报点击

        return true;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    //=============================回调
    @Override
    public void onAdClick() {
        if (mHandler != null) {
            // Posting moves the listener call onto the main thread, whatever thread the SDK used.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getAdListener() != null) {
                        getAdListener().onAdClick(BannerAdInfo2.this);
                    }
                }
            });
        }
    }

    @Override
    public void onADExposed() {
        ADXiluLogUtil.d("AdRequestReportApi BQT " + "BannerAdInfo2.onADExposed called");

        if (mHandler != null) {
            // The check runs on the main thread because it reads view size and state and may
            // attach a ViewTreeObserver listener.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkAndReportExpose();
                }
            });
        }
    }

    /**
     * Reports exposure at once if the banner is already visible; otherwise it waits for a later
     * layout pass in which it is. It returns early if exposure was already reported or no banner
     * has been shown yet.
     */
    private void checkAndReportExpose() {
        if (isExposeReported) {
            ADXiluLogUtil.d("BQT_BannerAdInfo2 checkAndReportExpose: already reported, skip");
            return;
        }

        if (mAdView == null) {
            ADXiluLogUtil.d("BQT_BannerAdInfo2 checkAndReportExpose: mAdView is null");
            return;
        }

        if (isViewVisible(mAdView)) {
            ADXiluLogUtil.d("BQT_BannerAdInfo2 checkAndReportExpose: View already visible, report immediately");
            reportExpose();
            return;
        }

        ADXiluLogUtil.d("BQT_BannerAdInfo2 checkAndReportExpose: View not visible yet, add ViewTreeObserver listener");
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A layout pass after reporting only removes the listener, so it does not stay on
                // the observer.
                if (isExposeReported) {
                    // 已经报告过了，移除监听器
                    ViewTreeObserver observer = mAdView.getViewTreeObserver();
                    if (observer != null && observer.isAlive()) {
                        observer.removeOnGlobalLayoutListener(this);
                    }
                    return;
                }

                // 检查View是否已经可见
                if (isViewVisible(mAdView)) {
                    ADXiluLogUtil.d("BQT_BannerAdInfo2 ViewTreeObserver: View now visible, report expose");
                    ViewTreeObserver observer = mAdView.getViewTreeObserver();
                    if (observer != null && observer.isAlive()) {
                        observer.removeOnGlobalLayoutListener(this);
                    }
                    reportExpose();
                }
            }
        };
        // The listener is added to the banner's own observer; mLayoutListener keeps a reference
        // for releaseAdapter.
        mAdView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * 判断View是否可见
     */
    private boolean isViewVisible(View view) {
        if (view == null) return false;
        // Needs both measured dimensions above zero, plus View.isShown, which requires this view
        // and all its ancestors to be visible and attached to a window.
        return view.getWidth() > 0 && view.getHeight() > 0 && view.isShown();
    }

    /**
     * 上报曝光
     */
    private void reportExpose() {
        if (isExposeReported) {
            ADXiluLogUtil.d("BQT_BannerAdInfo2 reportExpose: already reported, skip");
            return;
        }
        // The flag is set before the listener is called, so a call made from inside onAdExpose is
        // skipped.
        isExposeReported = true;
        ADXiluLogUtil.d("BQT_BannerAdInfo2 reportExpose: calling onAdExpose");
        if (getAdListener() != null) {
            getAdListener().onAdExpose(BannerAdInfo2.this);
        }
    }

    /**
     * The remaining SDK callbacks are accepted but have no effect.
     */
    @Override
    public void onAdUnionClick() {

    }

    @Override
    public void onADStatusChanged() {

    }

    @Override
    public void onADExposureFailed(int i) {

    }

    @Override
    public void adActReward(int i) {

    }

    @Override
    public void adActRewardSuccess() {

    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();

        // With no response left, showBanner's null check fails after release.
        setAdapterAdInfo(null);

        if (mAdView != null && mLayoutListener != null) {
            ViewTreeObserver viewTreeObserver = mAdView.getViewTreeObserver();
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnGlobalLayoutListener(mLayoutListener);
            }
        }
        mLayoutListener = null;
        mAdView = null;

        if (mHandler != null) {
            // Passing null removes all pending posts, so no queued click or exposure reaches the
            // listener after release.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
