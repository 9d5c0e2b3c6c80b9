/*
 * Wraps a loaded Kuaishou draw video ad for the host framework. It receives the SDK's interaction
 * callbacks itself, registered whenever an ad object is set. getMediaView builds the SDK view,
 * sizes it from the requested ad size when it has no layout params, and keeps it for the exposure
 * check. onAdShow reports exposure once that view has a size and is shown. Video callbacks go to a
 * separately set video listener, and releaseAdapter detaches the layout listener and clears all
 * held references.
 */
package com.jaldavan.sdk.adapter.ks.data;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.kwad.sdk.api.KsDrawAd;
import com.jaldavan.sdk.ad.data.ADXiluDrawVodAdInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodVideoListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.util.ADXiluViewUtil;

public class DrawVodAdInfo extends BaseAdInfo<ADXiluDrawVodAdListener, KsDrawAd> implements ADXiluDrawVodAdInfo, KsDrawAd.AdInteractionListener {

    /**
     * Stays null unless it is set while an ad object is present.
     */
    private ADXiluDrawVodVideoListener listener;
    /**
     * Requested size, used only when the SDK view has no layout params.
     */
    private ADXiluAdSize adSize;

    private View mDrawView; // 保存 DrawView 引用
    private boolean isExposeReported = false; // 防止重复上报
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener; // 保存监听器引用

    public DrawVodAdInfo(String key, ADXiluAdSize adSize) {
        super(key);
        this.adSize = adSize;
    }

    @Override
    public void setAdapterAdInfo(KsDrawAd object) {
        super.setAdapterAdInfo(object);
        // Makes this object the SDK's callback target for each ad assigned. A null ad skips the
        // registration.
        if (getAdapterAdInfo() != null) {
            getAdapterAdInfo().setAdInteractionListener(this);
        }
    }

    @Override
    public View getMediaView(ViewGroup viewGroup) {
        ADXiluViewUtil.releaseClickTouchListener(viewGroup);
        if (getAdapterAdInfo() == null) {
            return null;
        }
        View adView = getAdapterAdInfo().getDrawView(viewGroup.getContext());
        if (adView != null && adSize != null && adView.getLayoutParams() == null) {
            // For example, an ad size of 1080x1920 gives fixed layout params of 1080 by 1920.
            adView.setLayoutParams(new ViewGroup.LayoutParams(adSize.getWidth(), adSize.getHeight()));
        }
        // Stored for the exposure check. If onAdShow arrives before getMediaView, mDrawView is
        // null and no exposure is reported.
        mDrawView = adView;
        return adView;
    }

    @Override
    public void setVideoListener(ADXiluDrawVodVideoListener listener) {
        // Ignored when no ad is loaded, so a listener set before loading is dropped.
        if (getAdapterAdInfo() == null) {
            return;
        }
        this.listener = listener;
    }

    @Override
    public void render(ViewGroup viewGroup) {
        // Adds no view here; the view comes from getMediaView.
        ADXiluViewUtil.releaseClickTouchListener(viewGroup);
    }

    @Override
    public void onAdClicked() {
        if (getAdListener() != null) {
            getAdListener().onAdClick(DrawVodAdInfo.this);
        }
    }

    @Override
    public void onAdShow() {
        // 尝试延迟上报曝光，确保View可见
        checkAndReportExpose();
    }


    @Override
    public void onVideoPlayStart() {
        if (listener != null) {
            listener.onVideoStart(DrawVodAdInfo.this);
        }
    }

    @Override
    public void onVideoPlayPause() {
        if (listener != null) {
            listener.onVideoPause(DrawVodAdInfo.this);
        }
    }

    @Override
    public void onVideoPlayResume() {
    }

    @Override
    public void onVideoPlayEnd() {
        if (listener != null) {
            listener.onVideoComplete(DrawVodAdInfo.this);
        }
    }

    @Override
    public void onVideoPlayError() {
        if (listener != null) {
            // The SDK gives no details on play errors, so a fixed code of -1 and a fixed message
            // are passed on.
            listener.onVideoError(DrawVodAdInfo.this, new ADXiluError(-1, "未知异常"));
        }
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        listener = null;
        // Goes through the override above, whose null check skips registering a listener.
        setAdapterAdInfo(null);
        adSize = null;

        // 移除监听器，防止内存泄漏
        if (mDrawView != null && mLayoutListener != null) {
            // Only detaches while the observer is alive, since a dead observer throws on removal.
            ViewTreeObserver observer = mDrawView.getViewTreeObserver();
            if (observer != null && observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(mLayoutListener);
            }
        }
        mLayoutListener = null;
        mDrawView = null;
    }

    /**
     * 检查并上报曝光
     * 确保View已测量出尺寸且可见后再上报
     */
    private void checkAndReportExpose() {
        if (isExposeReported) {
            ADXiluLogUtil.d("KS_DrawVodAdInfo", "checkAndReportExpose: already reported, skip");
            return;
        }

        if (mDrawView == null) {
            ADXiluLogUtil.e("KS_DrawVodAdInfo", "checkAndReportExpose: mDrawView is null");
            return;
        }

        if (isViewVisible(mDrawView)) {
            ADXiluLogUtil.d("KS_DrawVodAdInfo", "checkAndReportExpose: View already visible, report immediately");
            reportExpose();
            return;
        }

        ADXiluLogUtil.d("KS_DrawVodAdInfo", "checkAndReportExpose: View not visible yet, add ViewTreeObserver listener");
        // Checks again on each layout pass and removes itself once it has reported, or once
        // another path has already reported.
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isExposeReported) {
                    ViewTreeObserver observer = mDrawView.getViewTreeObserver();
                    if (observer != null && observer.isAlive()) {
                        observer.removeOnGlobalLayoutListener(this);
                    }
                    return;
                }

                if (isViewVisible(mDrawView)) {
                    ADXiluLogUtil.d("KS_DrawVodAdInfo", "ViewTreeObserver: View now visible, report expose");
                    ViewTreeObserver observer = mDrawView.getViewTreeObserver();
                    if (observer != null && observer.isAlive()) {
                        observer.removeOnGlobalLayoutListener(this);
                    }
                    reportExpose();
                }
            }
        };
        mDrawView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * 判断View是否可见
     */
    private boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // Needs a nonzero width and height plus isShown, which requires the view to be attached
        // and its ancestors to be visible.
        return width > 0 && height > 0 && view.isShown();
    }

    /**
     * 上报曝光事件
     */
    private void reportExpose() {
        if (isExposeReported) {
            ADXiluLogUtil.d("KS_DrawVodAdInfo", "reportExpose: already reported, skip");
            return;
        }
        // The flag is set before notifying, so later calls from either path are skipped.
        isExposeReported = true;
        ADXiluLogUtil.d("KS_DrawVodAdInfo", "reportExpose: calling onAdExpose");
        if (getAdListener() != null) {
            getAdListener().onAdExpose(DrawVodAdInfo.this);
        }
    }

}
