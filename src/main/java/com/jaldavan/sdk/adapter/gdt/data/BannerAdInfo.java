/*
 * Wraps a loaded GDT UnifiedBannerView so the ADXilu framework can place it once into a host
 * container and report its exposure once. showBanner attaches the view at the width and height
 * given to the constructor. checkAndReportExpose then fires onAdExpose at once if the view is
 * already laid out and visible; otherwise it registers a global layout listener that fires on the
 * first layout pass where the view is visible. releaseAdapter unregisters that listener and drops
 * the view and container references. setAdapterAdInfo also attaches the shared download-confirm
 * listener when DownloadConfirmHelper asks for it.
 */
package com.jaldavan.sdk.adapter.gdt.data;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.jaldavan.sdk.ad.data.ADXiluBannerAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.adapter.gdt.manager.DownloadConfirmHelper;

/**
 * 广点通Banner
 **/
public class BannerAdInfo extends BaseAdInfo<ADXiluBannerAdListener, UnifiedBannerView> implements ADXiluBannerAdInfo {
    private int width, height;
    private boolean isShown;
    /**
     * Guards both direct calls and the layout listener, so onAdExpose runs at most once per
     * instance.
     */
    private boolean isExposeReported = false;
    private ViewGroup mContainer;
    /**
     * Kept so releaseAdapter can unregister a listener that is still waiting.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    public BannerAdInfo(String posId, int width, int height) {
        super(posId);
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean showBanner(ViewGroup contaner) {
        if (contaner == null || isReleased()){
            return false;
        }
        // isReady and hasExpired return constants here, so showing depends only on the view being
        // set and this instance not having been shown before.
        if (isReady() && getAdapterAdInfo() != null) {
            if (hasShown() || hasExpired()) {
                return false;
            }
            // Marked as shown before attaching, so a second showBanner call returns false even
            // with a different container.
            isShown = true;
            this.mContainer = contaner;
            UnifiedBannerView adView = getAdapterAdInfo();
            // Clears whatever the container held, so the banner becomes its only child.
            contaner.removeAllViews();
            contaner.addView(adView, new RelativeLayout.LayoutParams(width, height));
            checkAndReportExpose();
            return true;
        }
        return false;
    }

    /**
     * 检查并上报Banner广告展示
     * banner类型的广告曝光定义（满足以下全部条件）
     *  1、"banner"类型的广告位填充成功
     *  2、banner广告组件的实际宽高不为零
     *  3、banner广告组件位于当前页面可视界面
     */
    public void checkAndReportExpose() {
        if (isExposeReported) {
            ADXiluLogUtil.d("GDT_BannerAdInfo", "checkAndReportExpose: already reported, skip");
            return;
        }

        final UnifiedBannerView adView = getAdapterAdInfo();
        if (adView == null) {
            ADXiluLogUtil.d("GDT_BannerAdInfo", "checkAndReportExpose: adView is null");
            return;
        }

        // 检查View是否已经可见
        if (isViewVisible(adView)) {
            ADXiluLogUtil.d("GDT_BannerAdInfo", "checkAndReportExpose: View already visible, report immediately");
            // 条件2和3都满足，立即上报
            reportExpose();
        } else {
            // Right after addView, before the first layout pass, width and height are 0, so the
            // check is deferred; the listener runs on every layout pass until one finds the view
            // visible.
            ADXiluLogUtil.d("GDT_BannerAdInfo", "checkAndReportExpose: View not visible yet, add ViewTreeObserver listener");
            // View还未完全可见，添加ViewTreeObserver监听
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // A later direct call may already have reported; in that case the listener
                    // only removes itself.
                    if (isExposeReported) {
                        // 已经上报过了，移除监听器
                        ViewTreeObserver obs = adView.getViewTreeObserver();
                        if (obs != null && obs.isAlive()) {
                            obs.removeOnGlobalLayoutListener(this);
                        }
                        return;
                    }

                    // 再次检查条件2和3
                    if (isViewVisible(adView)) {
                        ADXiluLogUtil.d("GDT_BannerAdInfo", "ViewTreeObserver: View now visible, report expose");
                        // 移除监听器
                        ViewTreeObserver obs = adView.getViewTreeObserver();
                        // Removing a listener from a dead observer throws, so isAlive is checked
                        // first.
                        if (obs != null && obs.isAlive()) {
                            obs.removeOnGlobalLayoutListener(this);
                        }
                        reportExpose();
                    }
                }
            };
            adView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    /**
     * 检查View是否可见
     * 判断条件：View的宽高大于0且在视图树中（isShown表示View及其所有父容器都是可见的）
     */
    private boolean isViewVisible(View view) {
        // view.isShown is true only when this view and every ancestor are VISIBLE and attached to
        // a window, so a 0x0 view or one inside a hidden parent fails.
        return view != null && view.getWidth() > 0 && view.getHeight() > 0 && view.isShown();
    }

    private void reportExpose() {
        if (isExposeReported) {
            ADXiluLogUtil.d("GDT_BannerAdInfo", "reportExpose: already reported, skip");
            return;
        }
        // Set before the listener is called, so re-entry from onAdExpose cannot report twice.
        isExposeReported = true;
        ADXiluLogUtil.d("GDT_BannerAdInfo", "reportExpose: calling onAdExpose");
        if(getAdListener() != null){
            getAdListener().onAdExpose(this);
        }
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public void releaseAdapter() {
        // The listener is removed from the observer the view has now; if the view is already null,
        // the reference is simply dropped.
        super.releaseAdapter();
        // 移除ViewTreeObserver监听器
        UnifiedBannerView adView = getAdapterAdInfo();
        if (adView != null && mLayoutListener != null) {
            ViewTreeObserver obs = adView.getViewTreeObserver();
            if (obs != null && obs.isAlive()) {
                obs.removeOnGlobalLayoutListener(mLayoutListener);
            }
        }
        mLayoutListener = null;
        setAdapterAdInfo(null);
        mContainer = null;
    }

    @Override
    public void setAdapterAdInfo(UnifiedBannerView unifiedBannerView) {
        super.setAdapterAdInfo(unifiedBannerView);
        // Attached only for a non-null view and only when the helper asks for confirmation, so the
        // null passed by releaseAdapter skips it.
        if (unifiedBannerView != null && DownloadConfirmHelper.shouldShowDownloadConfirm()) {
            unifiedBannerView.setDownloadConfirmListener(DownloadConfirmHelper.webViewConfirmListener);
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
}
