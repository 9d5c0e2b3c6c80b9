/*
 * Holds one loaded banner, renders it into a caller's container at most once, and reports exposure
 * to the host listener at most once. showBanner stores the container, and checkAndReportExpose
 * later reads it back. If the ad view is already sized and shown, exposure is reported at once.
 * Otherwise a global-layout listener waits until the view becomes visible. isExposeReported guards
 * every path. releaseAdapter detaches a pending layout listener and drops the container.
 */
package com.jaldavan.sdk.adapter.ms.data;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.meishu.sdk.core.ad.banner.IBannerAd;
import com.jaldavan.sdk.ad.data.ADXiluBannerAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;

public class BannerAdInfo extends BaseAdInfo<ADXiluBannerAdListener, IBannerAd> implements ADXiluBannerAdInfo {
    /**
     * Set only by a successful showBanner; once true, it blocks any further show.
     */
    private boolean isShown;
    /**
     * Set by reportExpose; once true, later checks and layout callbacks return without reporting.
     */
    private boolean isExposeReported = false;
    private ViewGroup mContainer;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    public BannerAdInfo(String placementId) {
        super(placementId);
    }

    @Override
    public boolean showBanner(ViewGroup container) {
        // isReady is always true and hasExpired always false, so a show depends only on a non-null
        // container, an unreleased ad, a present SDK ad and no earlier show.
        if (container != null
                && !isReleased()
                && isReady()
                && getAdapterAdInfo() != null
                && !hasShown() && !hasExpired()) {
            mContainer = container;
            // Clearing first makes the banner child 0, which is what checkAndReportExpose and
            // releaseAdapter treat as the ad view.
            mContainer.removeAllViews();
            getAdapterAdInfo().showAd(container);
            isShown = true;
            return true;
        }
        return false;
    }

    public void checkAndReportExpose() {
        if (isExposeReported) {
            ADXiluLogUtil.d("MS_BannerAdInfo checkAndReportExpose: already reported, skip");
            return;
        }

        // A missing or empty container still counts as exposed; calling this before showBanner
        // therefore reports without any visibility check.
        if (mContainer == null || mContainer.getChildCount() == 0) {
            ADXiluLogUtil.d("MS_BannerAdInfo checkAndReportExpose: container is null or empty");
            reportExpose();
            return;
        }

        View adView = mContainer.getChildAt(0);
        
        if (isViewVisible(adView)) {
            ADXiluLogUtil.d("MS_BannerAdInfo checkAndReportExpose: View already visible, report immediately");
            reportExpose();
            return;
        }

        ADXiluLogUtil.d("MS_BannerAdInfo checkAndReportExpose: View not visible yet, add ViewTreeObserver listener");
        // Layout callbacks can fire many times. The listener removes itself after reporting, or
        // when another path has already reported, so it cannot report twice.
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isExposeReported) {
                    // 移除监听器
                    ViewTreeObserver vto = adView.getViewTreeObserver();
                    if (vto != null && vto.isAlive()) {
                        vto.removeOnGlobalLayoutListener(this);
                    }
                    return;
                }

                if (isViewVisible(adView)) {
                    ADXiluLogUtil.d("MS_BannerAdInfo ViewTreeObserver: View now visible, report expose");
                    // 移除监听器
                    ViewTreeObserver vto = adView.getViewTreeObserver();
                    if (vto != null && vto.isAlive()) {
                        vto.removeOnGlobalLayoutListener(this);
                    }
                    reportExpose();
                }
            }
        };
        // Kept in mLayoutListener so releaseAdapter can detach it if the view never becomes
        // visible.
        adView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    private boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        // Visible means a positive laid-out width and height, and isShown, which requires the view
        // and all its ancestors to be VISIBLE.
        return view.getWidth() > 0 && view.getHeight() > 0 && view.isShown();
    }

    private void reportExpose() {
        if (isExposeReported) {
            ADXiluLogUtil.d("MS_BannerAdInfo reportExpose: already reported, skip");
            return;
        }
        // The flag is set before the listener check, so exposure counts as reported even when no
        // listener is attached.
        isExposeReported = true;
        ADXiluLogUtil.d("MS_BannerAdInfo reportExpose: calling onAdExpose");
        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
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

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        // Removal goes through the ad view's observer, so it is only attempted while the container
        // still has that child.
        if (mContainer != null && mContainer.getChildCount() > 0 && mLayoutListener != null) {
            View adView = mContainer.getChildAt(0);
            ViewTreeObserver viewTreeObserver = adView.getViewTreeObserver();
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnGlobalLayoutListener(mLayoutListener);
            }
        }
        // Both references are cleared whether or not removal ran, so the container is no longer
        // held after release.
        mLayoutListener = null;
        mContainer = null;
    }
}
