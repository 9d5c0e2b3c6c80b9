/*
 * Adapts a CSJ express banner load to the SDK's banner callbacks: load results and errors arrive
 * on CSJ callbacks, are posted to the main-thread handler, and become a BannerAdInfo handed to the
 * business listener. Once the ad is received, this object is also set as the ad's interaction
 * listener, so show and click events come back here. A show reads the eCPM into the info and then
 * starts a one-time exposure check on the shown view. The exposure flag and layout listener are
 * shared by the show path and release(), which drops pending posts and nulls the handler so later
 * callbacks post nothing.
 */
package com.jaldavan.sdk.adapter.csj.listener;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.adapter.csj.data.BannerAdInfo;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.List;

/**
 * 穿山甲 Banner 广告监听器
 */
public class BannerAdListener extends BaseAdListener<ADXiluBannerAdListener> implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener {

    /**
     * Built only when a non-empty load passes the listener, release and container checks; it is
     * null before that and after release(), so the click, show and re-delivery paths check it
     * first.
     */
    private BannerAdInfo adInfo;
    private ADXiluBannerAd bannerAd;

    /**
     * Main-looper handler that every working callback posts through; release() sets it to null,
     * which is how later callbacks know to do nothing.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 是否已上报曝光
     */
    private boolean isExposeReported = false;

    /**
     * View 曝光监听
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    public BannerAdListener(ADXiluBannerAd bannerAd, String posId, String platformPosId, ADXiluBannerAdListener adListener) {
        super(posId, platformPosId, adListener);
        this.bannerAd = bannerAd;
    }

    @Override
    public void onError(int code, String message) {
        // Posting keeps onAdFailed on the main thread, whichever thread CSJ reports the error on.
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onAdFailed(code, message);
                }
            });
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (mainHandler != null) {
            mainHandler.post(() -> {
                // A null list, an empty list, a null first ad or a first ad without an express
                // view all count as empty data and are reported as a failure; ads after index 0
                // are never used.
                if (ads == null || ads.isEmpty() || ads.get(0) == null || ads.get(0).getExpressAdView() == null) {
                    onAdFailed(-20110, "返回的广告数据为空");
                    return;
                }

                // These three checks return silently, with no failure callback: no listener, a
                // released banner, or a banner with no container.
                if (getAdListener() == null) {
                    return;
                }
                if (ADXiluAdUtil.isReleased(bannerAd)) {
                    return;
                }

                if (bannerAd.getContainer() == null) {
                    return;
                }

                TTNativeExpressAd ad = ads.get(0);
                adInfo = new BannerAdInfo(bannerAd.getActivity(), getPlatformPosId());
                adInfo.setAdapterAdInfo(ad);
                adInfo.setAdListener(getAdListener());

                // 关闭轮播
                ad.setSlideIntervalTime(0);
                // adInfo is assigned before this registration because the show and click callbacks
                // it enables read adInfo.
                ad.setExpressInteractionListener(BannerAdListener.this);

                getAdListener().onAdReceive(adInfo);
            });
        }
    }

    /**
     * Re-delivers the already built adInfo on the main thread; does nothing before a successful
     * load or after release().
     */
    public void onAdReceive() {
        if (mainHandler != null) {
            mainHandler.post(() -> {
                if (getAdListener() == null) {
                    return;
                }

                if (adInfo == null) {
                    return;
                }

                getAdListener().onAdReceive(adInfo);
            });
        }
    }

    @Override
    public void release() {
        super.release();

        // 停止 View 曝光检测并清除监听器
        if (bannerAd != null && bannerAd.getContainer() != null && mLayoutListener != null) {
            ViewTreeObserver viewTreeObserver = bannerAd.getContainer().getViewTreeObserver();
            // Removal is skipped on a dead observer, since calling into a ViewTreeObserver that is
            // no longer alive throws.
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnGlobalLayoutListener(mLayoutListener);
            }
        }
        mLayoutListener = null;

        bannerAd = null;
        if (adInfo != null) {
            adInfo.release();
            adInfo = null;
        }

        if (mainHandler != null) {
            // Dropping all pending posts keeps a load, show or click queued before release from
            // running against the cleared fields.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        isExposeReported = false;
    }

    /**
     * 检查 View 并上报曝光
     * 如果直接可见则立即上报，如果不可见则添加全局布局监听器，直到可见时上报
     *
     * @param view 广告 View
     */
    private void checkAndReportExpose(View view) {
        // The flag makes exposure one-shot per listener: repeated onAdShow calls reach here, but
        // only the first visible one reports.
        if (isExposeReported) {
            ADXiluLogUtil.d("CSJ_BannerAdListener", "checkAndReportExpose: already reported, skip");
            return;
        }

        if (view == null) {
            ADXiluLogUtil.d("CSJ_BannerAdListener", "checkAndReportExpose: view is null");
            return;
        }

        // 检查 View 是否已经可见
        if (isViewVisible(view)) {
            ADXiluLogUtil.d("CSJ_BannerAdListener", "checkAndReportExpose: View already visible, report immediately");
            reportExpose();
            return;
        }

        // View 不可见，添加全局布局监听器
        ADXiluLogUtil.d("CSJ_BannerAdListener", "checkAndReportExpose: View not visible yet, add ViewTreeObserver listener");
        // Kept in mLayoutListener so release() can detach it if the view never becomes visible; it
        // runs on every layout pass until the size and shown checks all pass.
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isViewVisible(view)) {
                    ADXiluLogUtil.d("CSJ_BannerAdListener", "ViewTreeObserver: View now visible, report expose");
                    // 移除监听
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // 上报曝光
                    reportExpose();
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * 检查 View 是否可见
     *
     * @param view 需要检查的 View
     * @return true 表示可见
     */
    private boolean isViewVisible(View view) {
        // Visible means non-zero width and height plus isShown(), which also needs the ancestors
        // to be visible; a laid-out 0x0 banner fails.
        return view != null && view.getWidth() > 0 && view.getHeight() > 0 && view.isShown();
    }

    /**
     * 上报曝光
     */
    private void reportExpose() {
        // Both the immediate path and the layout path end here; the flag is set before the
        // callback, so a second call is skipped.
        if (isExposeReported) {
            ADXiluLogUtil.d("CSJ_BannerAdListener", "reportExpose: already reported, skip");
            return;
        }
        isExposeReported = true;
        ADXiluLogUtil.d("CSJ_BannerAdListener", "reportExpose: calling onAdExpose");
        // If the listener or adInfo is gone the flag still stays set, so exposure is not retried.
        if (getAdListener() != null && adInfo != null) {
            getAdListener().onAdExpose(adInfo);
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        ADXiluLogUtil.d("TRACE_CLICK", "CSJ BannerAdListener.onAdClicked called, type=" + type);
        if (mainHandler != null) {
            mainHandler.post(() -> {
                ADXiluLogUtil.d("TRACE_CLICK", "CSJ BannerAdListener posting onAdClick, e=" + adInfo);
                // Clicks before a load has built adInfo, or after release(), are dropped.
                if (getAdListener() != null && adInfo != null) {
                    getAdListener().onAdClick(adInfo);
                }
            });
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        ADXiluLogUtil.d("AdRequestReportApi", "CSJ BannerAdListener.onAdShow called");
        if (mainHandler != null) {
            mainHandler.post(() -> {
                // 获取 Ecpm 信息
                if (adInfo != null && adInfo.getAdapterAdInfo() != null
                        && adInfo.getAdapterAdInfo().getMediationManager() != null
                        && adInfo.getAdapterAdInfo().getMediationManager().getShowEcpm() != null) {
                    // The text is parsed as a double, floored at zero and truncated: "12.7" stores
                    // 12 and "-3" stores 0; an unparsable string is caught and leaves the bid
                    // value unchanged.
                    try {
                        String ecpmText = adInfo.getAdapterAdInfo().getMediationManager().getShowEcpm().getEcpm();
                        if (ecpmText != null && !ecpmText.isEmpty()) {
                            double ecpm = Double.parseDouble(ecpmText);
                            ecpm = ecpm < 0 ? 0 : ecpm;
                            adInfo.setBidECPMCent((int) ecpm);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // View 曝光检测
                checkAndReportExpose(view);
            });
        }
    }

    /**
     * Render results produce no callback to the business listener.
     */
    @Override
    public void onRenderFail(View view, String s, int i) {
    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {
    }
}
