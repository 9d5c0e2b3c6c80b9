/*
 * Wraps a loaded Kuaishou banner for the host framework. showBanner checks state, builds the
 * banner view with an interaction listener and places it in the caller's container. Clicks and
 * closes go straight to the host listener. Exposure is held back until the view has a size and is
 * shown, which happens either at once or from a global layout callback. mAdView and
 * mLayoutListener are shared between showing, the exposure check and releaseAdapter, and exposure
 * is reported at most once per instance.
 */
package com.jaldavan.sdk.adapter.ks.data;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsBannerAd;
import com.jaldavan.sdk.ad.data.ADXiluBannerAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.util.ADXiluViewUtil;

public class BannerAdInfo extends BaseAdInfo<ADXiluBannerAdListener, KsBannerAd> implements ADXiluBannerAdInfo {

    /**
     * Set once a show attempt passes every check and never reset, so each instance shows only
     * once.
     */
    private boolean isShown;

    private View mAdView; // 保存 adView 引用
    private boolean isExposeReported = false; // 防止重复上报
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener; // 保存监听器引用

    public BannerAdInfo(String key) {
        super(key);
    }

    @Override
    public boolean showBanner(ViewGroup viewGroup) {
        ADXiluLogUtil.d("KS_BannerAdInfo", "showBanner called, viewGroup=" + viewGroup +
                ", isReleased=" + isReleased() + ", isReady=" + isReady() +
                ", adapterAdInfo=" + getAdapterAdInfo() + ", hasShown=" + hasShown() +
                ", hasExpired=" + hasExpired());
        
        // The checks run in this order, and each failure logs and returns false without touching
        // the container. Here isReady always returns true and hasExpired always returns false, so
        // those two never reject.
        if (viewGroup == null) {
            ADXiluLogUtil.e("KS_BannerAdInfo", "showBanner FAILED: viewGroup is null");
            return false;
        }
        if (isReleased()) {
            ADXiluLogUtil.e("KS_BannerAdInfo", "showBanner FAILED: ad is released");
            return false;
        }
        if (!isReady()) {
            ADXiluLogUtil.e("KS_BannerAdInfo", "showBanner FAILED: ad is not ready");
            return false;
        }
        if (getAdapterAdInfo() == null) {
            ADXiluLogUtil.e("KS_BannerAdInfo", "showBanner FAILED: adapterAdInfo is null");
            return false;
        }
        if (hasShown()) {
            ADXiluLogUtil.e("KS_BannerAdInfo", "showBanner FAILED: already shown");
            return false;
        }
        if (hasExpired()) {
            ADXiluLogUtil.e("KS_BannerAdInfo", "showBanner FAILED: ad expired");
            return false;
        }

        // Marked before the view is built, so a second call is refused even if building the view
        // goes wrong.
        isShown = true;
        // Clears earlier content so the banner is the container's only child once it is added.
        viewGroup.removeAllViews();

        View adView = getAdapterAdInfo().getView(viewGroup.getContext(), new KsBannerAd.BannerAdInteractionListener() {
            @Override
            public void onAdClicked() {
                ADXiluLogUtil.d("KS_BannerAdInfo", "onAdClicked");
                if (getAdListener() != null) {
                    getAdListener().onAdClick(BannerAdInfo.this);
                }
            }

            @Override
            public void onAdShow() {
                // Does not notify the host directly. Exposure goes through the size and visibility
                // check first.
                ADXiluLogUtil.d("KS_BannerAdInfo", "onAdShow triggered");
                // 尝试延迟上报曝光，确保View可见
                checkAndReportExpose();
            }

            @Override
            public void onAdClose() {
                ADXiluLogUtil.d("KS_BannerAdInfo", "onAdClose");
                if (getAdListener() != null) {
                    getAdListener().onAdClose(BannerAdInfo.this);
                }
            }

            @Override
            public void onAdShowError(int code, String msg) {
                // Only logged; the host listener gets no callback for a show error.
                ADXiluLogUtil.e("KS_BannerAdInfo", "onAdShowError: code=" + code + ", msg=" + msg);
            }
        }, new KsAdVideoPlayConfig.Builder().build());

        // 保存 adView 引用
        mAdView = adView;

        // 检查 adView 的状态
        ADXiluLogUtil.d("KS_BannerAdInfo", "adView created: " + adView + 
            ", width=" + (adView != null ? adView.getLayoutParams() : "null"));
        
        // 如果 adView 的 layoutParams 为空，设置默认的 LayoutParams
        if (adView != null && adView.getLayoutParams() == null) {
            // Full width and content height, applied only when the SDK view arrives without layout
            // params.
            ViewGroup.LayoutParams defaultParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
            adView.setLayoutParams(defaultParams);
            ADXiluLogUtil.d("KS_BannerAdInfo", "Fixed adView layoutParams: width=MATCH_PARENT, height=WRAP_CONTENT");
        }

        // adView is stored before this point, so an onAdShow that arrives later can find it.
        ADXiluViewUtil.addAdViewToAdContainer(viewGroup, adView);
        ADXiluLogUtil.d("KS_BannerAdInfo", "showBanner done, viewGroup childCount=" + viewGroup.getChildCount() +
                ", viewGroup visibility=" + viewGroup.getVisibility() +
                ", viewGroup width=" + viewGroup.getWidth() +
                ", height=" + viewGroup.getHeight());
        
        // Returns true once the view is handed to the container, even though exposure may be
        // reported later.
        return true;
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public void releaseAdapter() {
        // The observer is only touched while it is still alive, because removing a listener from a
        // dead observer throws.
        super.releaseAdapter();
        setAdapterAdInfo(null);
        
        // 移除监听器，防止内存泄漏
        if (mAdView != null && mLayoutListener != null) {
            ViewTreeObserver observer = mAdView.getViewTreeObserver();
            if (observer != null && observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(mLayoutListener);
            }
        }
        mLayoutListener = null;
        mAdView = null;
    }

    /**
     * 检查并上报曝光
     * 确保View已测量出尺寸且可见后再上报
     */
    private void checkAndReportExpose() {
        // 防止重复上报
        if (isExposeReported) {
            ADXiluLogUtil.d("KS_BannerAdInfo", "checkAndReportExpose: already reported, skip");
            return;
        }

        // With no stored view, either before showBanner or after release, nothing is reported and
        // no listener is added.
        if (mAdView == null) {
            ADXiluLogUtil.e("KS_BannerAdInfo", "checkAndReportExpose: mAdView is null");
            return;
        }

        // 如果View已经可见，直接上报
        if (isViewVisible(mAdView)) {
            ADXiluLogUtil.d("KS_BannerAdInfo", "checkAndReportExpose: View already visible, report immediately");
            reportExpose();
            return;
        }

        // 使用ViewTreeObserver监听View的布局完成事件
        ADXiluLogUtil.d("KS_BannerAdInfo", "checkAndReportExpose: View not visible yet, add ViewTreeObserver listener");
        // Runs on every layout pass until the view is sized and shown. For example, a view still
        // 0x0 on the first pass waits; at 720x200 and shown, the listener removes itself and
        // reports.
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 防止重复上报
                if (isExposeReported) {
                    // 移除监听器
                    ViewTreeObserver observer = mAdView.getViewTreeObserver();
                    if (observer != null && observer.isAlive()) {
                        // Removing itself stops later layout passes from running this check again.
                        observer.removeOnGlobalLayoutListener(this);
                    }
                    return;
                }

                // 检查View是否已经可见
                if (isViewVisible(mAdView)) {
                    ADXiluLogUtil.d("KS_BannerAdInfo", "ViewTreeObserver: View now visible, report expose");
                    // 移除监听器，避免重复触发
                    ViewTreeObserver observer = mAdView.getViewTreeObserver();
                    if (observer != null && observer.isAlive()) {
                        observer.removeOnGlobalLayoutListener(this);
                    }
                    reportExpose();
                }
            }
        };
        mAdView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * 判断View是否可见
     *
     * @param view 要检查的View
     * @return true表示View已经可见（有宽度和高度）
     */
    private boolean isViewVisible(View view) {
        // Needs both a nonzero size and isShown, which also requires the view to be attached and
        // every ancestor to be visible.
        if (view == null) {
            return false;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // 检查View是否已经测量并显示
        return width > 0 && height > 0 && view.isShown();
    }

    /**
     * 上报曝光事件
     */
    private void reportExpose() {
        if (isExposeReported) {
            ADXiluLogUtil.d("KS_BannerAdInfo", "reportExpose: already reported, skip");
            return;
        }
        // The flag is set before the callback, so a reentrant call made from inside the listener
        // is skipped.
        isExposeReported = true;
        ADXiluLogUtil.d("KS_BannerAdInfo", "reportExpose: calling onAdExpose");
        if (getAdListener() != null) {
            getAdListener().onAdExpose(BannerAdInfo.this);
        }
    }
}
