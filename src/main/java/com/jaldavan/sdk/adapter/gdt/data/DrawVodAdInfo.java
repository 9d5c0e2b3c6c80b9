/*
 * Wraps one GDT native unified ad as a draw-style feed ad. It inflates its own layout, binds the
 * SDK ad data to that layout and forwards SDK ad and video callbacks to the host's listeners.
 * Callers use getMediaView first, which inflates the views and builds the clickable and image
 * lists, and then render, which binds those lists to the ad data; render skips any step whose
 * fields are still null. The SDK's exposure callback is reported only once the inflated layout has
 * a nonzero size and is shown, waiting on a global layout listener if needed, and isExposeReported
 * limits that report to one. releaseAdapter removes that listener and drops the view references.
 */
package com.jaldavan.sdk.adapter.gdt.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.jaldavan.sdk.ad.data.ADXiluDrawVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodVideoListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.adapter.gdt.R;
import com.jaldavan.sdk.adapter.gdt.manager.DownloadConfirmHelper;
import com.jaldavan.sdk.adapter.gdt.utils.VideoOptionUtil;
import com.jaldavan.sdk.adapter.gdt.widget.NativeDrawADInfoView;

import java.util.ArrayList;
import java.util.List;

public class DrawVodAdInfo extends BaseAdInfo<ADXiluDrawVodAdListener, NativeUnifiedADData> implements ADXiluDrawVodAdInfo, NativeADEventListener, NativeADMediaListener {
    private View mLayout;
    private RelativeLayout mCustomContainer;
    private MediaView mMediaView;
    private ADXiluDrawVodVideoListener mVideoListener;
    private RelativeLayout mAdInfoContainer;
    private ImageView mImgPoster;
    /**
     * Views handed to bindAdToView as click targets: the info view's clickable views, plus the
     * poster for pattern types 1 and 4.
     */
    private List<View> mImgPosterList;
    /**
     * Image views handed to bindImageViews in render; it stays empty unless the pattern type is 1
     * or 4.
     */
    private ArrayList<ImageView> mImageViewList;
    private NativeAdContainer mAdContainer;
    private NativeDrawADInfoView mAdInfoView;
    private VideoOption mVideoOption;
    /**
     * Set once the exposure has been forwarded, so the immediate check and the layout listener
     * cannot both report it.
     */
    private boolean isExposeReported = false;
    /**
     * Kept so releaseAdapter can unregister the same listener instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    /**
     * Size from the constructor, applied to the custom container in render rather than at
     * inflation.
     */
    private int width;
    private int height;

    public DrawVodAdInfo(int width, int height, String requestId) {
        super(requestId);
        this.width = width;
        this.height = height;
    }

    @Override
    public View getMediaView(ViewGroup viewGroup) {
        // The view group only supplies a context; the layout is inflated with a null parent, so
        // the caller must attach the returned view itself.
        Context context = viewGroup.getContext();
        if (context == null) {
            return null;
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            return null;
        }

        mLayout = layoutInflater.inflate(R.layout.adxilu_gdt_native_draw_ad, null);
        if (mLayout == null) {
            return null;
        }
        mCustomContainer = mLayout.findViewById(R.id.adxilu_gdt_custom_container);
        mMediaView = mLayout.findViewById(R.id.adxilu_gdt_gdt_media_view);
        mAdInfoContainer = mLayout.findViewById(R.id.adxilu_gdt_ad_info_container);
        mImgPoster = mLayout.findViewById(R.id.adxilu_gdt_img_poster);
        mAdContainer = mLayout.findViewById(R.id.adxilu_gdt_native_ad_container);

        // 初始化AdInfoView
        mAdInfoView = mLayout.findViewById(R.id.adxilu_gdt_ad_info_view);
        if (mAdInfoView != null) {
            // The info view reads the ad data set earlier through setAdapterAdInfo, so that call
            // has to come first.
            mAdInfoView.setAdInfo(getAdapterAdInfo());
        }

        // 根据广告类型设置视图显示
        if (isVideo()) {
            if (mImgPoster != null) {
                // INVISIBLE rather than GONE keeps the poster's space in the layout while the
                // media view shows the video.
                mImgPoster.setVisibility(View.INVISIBLE);
            }
            if (mMediaView != null) {
                mMediaView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mImgPoster != null) {
                mImgPoster.setVisibility(View.VISIBLE);
            }
            mMediaView.setVisibility(View.INVISIBLE);
        }

        // 显示广告信息容器
        mAdInfoContainer.setVisibility(View.VISIBLE);

        // 构建可点击区域列表：将AdInfoView内部的clickableViews都加入
        mImgPosterList = new ArrayList<>();
        // The info view's clickable views are added for every pattern type, before the poster is
        // considered.
        mImgPosterList.addAll(mAdInfoView.getClickableViews());

        mImageViewList = new ArrayList<>();
        // Pattern types 1 and 4 make the poster both a click target and an image slot for the SDK;
        // for type 2, which isVideo treats as video, the poster stays out of both lists.
        if (getAdapterAdInfo().getAdPatternType() == 1 || getAdapterAdInfo().getAdPatternType() == 4) {
            mImgPosterList.add(mImgPoster);
            mImageViewList.add(mImgPoster);
        }

        // The option is created only once and is reused if getMediaView runs again; render passes
        // it to bindMediaView.
        if (isVideo() && mVideoOption == null) {
            mVideoOption = VideoOptionUtil.createVideoOption(false);
        }

        return mLayout;
    }

    @Override
    public void setVideoListener(ADXiluDrawVodVideoListener videoListener) {
        // For non-video ads the listener is dropped, and it is also dropped if no ad data has been
        // set yet, because isVideo is then false.
        if (isVideo()) {
            mVideoListener = videoListener;
        }
    }

    public boolean isVideo() {
        // 2 为视频类型广告
        return getAdapterAdInfo() != null && 2 == getAdapterAdInfo().getAdPatternType();
    }

    @Override
    public void render(ViewGroup viewGroup) {
        NativeUnifiedADData adInfo = getAdapterAdInfo();
        if (adInfo == null) {
            return;
        }
        // The event listener is registered before binding so that exposure and click callbacks
        // reach this object.
        adInfo.setNativeAdEventListener(this);
        if (viewGroup != null && mAdContainer != null) {
            Context context = viewGroup.getContext();
            // A null click list means getMediaView has not run, and the ad is then not bound to
            // the container.
            if (context != null && mImgPosterList != null) {
                // Width和Height都传0
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
                adInfo.bindAdToView(context, mAdContainer, layoutParams, mImgPosterList);
            }
        }
        if (mMediaView != null && isVideo()) {
            // The media view is bound only for video ads, with this object as the media listener
            // that drives the onVideo callbacks below.
            adInfo.bindMediaView(mMediaView, mVideoOption, this);
        }
        if (mImageViewList != null && !mImageViewList.isEmpty()) {
            adInfo.bindImageViews(mImageViewList, 0);
        }
        if (mAdInfoView != null) {
            // Binding the info view happens after the SDK binding, on the same ad data.
            mAdInfoView.bindAdInfo(adInfo);
        }
        // 设置自定义容器尺寸
        if (mCustomContainer != null) {
            ViewGroup.LayoutParams mLayoutParams = mCustomContainer.getLayoutParams();
            // If the container has no layout params, the constructor size is not applied and the
            // XML size stays.
            if (mLayoutParams != null) {
                mLayoutParams.width = width;
                mLayoutParams.height = height;
                mCustomContainer.setLayoutParams(mLayoutParams);
            }
        }
    }

    @Override
    public void onADExposed() {
        // The SDK's exposure is not forwarded directly; it is gated on the layout really being
        // visible.
        checkAndReportExpose();
    }

    @Override
    public void onADStatusChanged() {
    }

    /**
     * 检查View是否可见，决定是否立即上报曝光
     */
    private void checkAndReportExpose() {
        if (isExposeReported) {
            ADXiluLogUtil.d("GDT_DrawVodAdInfo", "checkAndReportExpose: already reported, skip");
            return;
        }

        if (mLayout == null) {
            ADXiluLogUtil.d("GDT_DrawVodAdInfo", "checkAndReportExpose: mLayout is null");
            return;
        }

        // 立即检查View是否已可见
        if (isViewVisible(mLayout)) {
            ADXiluLogUtil.d("GDT_DrawVodAdInfo", "checkAndReportExpose: View already visible, report immediately");
            reportExpose();
            return;
        }

        // View未可见，添加ViewTreeObserver监听
        ADXiluLogUtil.d("GDT_DrawVodAdInfo", "checkAndReportExpose: View not visible yet, add ViewTreeObserver listener");
        // The listener runs on every global layout pass until the layout becomes visible or the
        // exposure has already been reported.
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // If the exposure was reported by another path, this pass only unregisters the
                // listener.
                if (isExposeReported) {
                    // 已上报，移除监听
                    ViewTreeObserver observer = mLayout.getViewTreeObserver();
                    // Removing a listener from an observer that is no longer alive throws, so
                    // isAlive is checked first.
                    if (observer != null && observer.isAlive()) {
                        observer.removeOnGlobalLayoutListener(this);
                    }
                    return;
                }

                if (isViewVisible(mLayout)) {
                    ADXiluLogUtil.d("GDT_DrawVodAdInfo", "ViewTreeObserver: View now visible, report expose");
                    // 移除监听
                    ViewTreeObserver observer = mLayout.getViewTreeObserver();
                    if (observer != null && observer.isAlive()) {
                        observer.removeOnGlobalLayoutListener(this);
                    }
                    // The listener is removed before reporting, so later layout passes stop
                    // calling back.
                    reportExpose();
                }
            }
        };
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * 判断View是否可见
     */
    private boolean isViewVisible(View view) {
        // A layout measured at 1080 by 0 before its first full pass fails here; isShown also needs
        // the view and all its ancestors to be visible and attached to a window.
        return view != null && view.getWidth() > 0 && view.getHeight() > 0 && view.isShown();
    }

    /**
     * 上报曝光
     */
    private void reportExpose() {
        // Both the immediate path and the layout listener call this method, so the flag is checked
        // again here.
        if (isExposeReported) {
            ADXiluLogUtil.d("GDT_DrawVodAdInfo", "reportExpose: already reported, skip");
            return;
        }
        // The flag is set before the callback, so a re-entrant call from the host listener returns
        // early.
        isExposeReported = true;
        ADXiluLogUtil.d("GDT_DrawVodAdInfo", "reportExpose: calling onAdExpose");
        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
    }

    @Override
    public void onADClicked() {
        if (getAdListener() != null) {
            getAdListener().onAdClick(this);
        }
    }

    @Override
    public void onADError(AdError adError) {
        if (getAdListener() != null) {
            // SDK ad errors are reported as render failures, carrying the SDK's code and message
            // unchanged.
            getAdListener().onRenderFailed(this, new ADXiluError(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    @Override
    public void onVideoInit() {
    }

    @Override
    public void onVideoReady() {
    }

    @Override
    public void onVideoLoading() {
    }

    @Override
    public void onVideoLoaded(int videoTotalDuration) {
        // The total duration is not passed on; the host only learns that loading finished.
        if (mVideoListener != null) {
            mVideoListener.onVideoLoad(this);
        }
    }

    @Override
    public void onVideoStart() {
        if (mVideoListener != null) {
            mVideoListener.onVideoStart(this);
        }
        if (mAdInfoContainer != null) {
            // When playback starts, the info container is shown again, undoing the GONE set in
            // onVideoCompleted.
            mAdInfoContainer.setVisibility(View.VISIBLE);
        }
        if (mAdInfoView != null) {
            mAdInfoView.showAdInfo();
        }
    }

    @Override
    public void onVideoResume() {
    }

    @Override
    public void onVideoPause() {
        if (mVideoListener != null) {
            mVideoListener.onVideoPause(this);
        }
    }

    @Override
    public void onVideoStop() {
    }

    @Override
    public void onVideoCompleted() {
        if (mVideoListener != null) {
            mVideoListener.onVideoComplete(this);
        }
        if (mAdInfoContainer != null) {
            // GONE frees the container's space once playback finishes; onVideoStart makes it
            // visible again on replay.
            mAdInfoContainer.setVisibility(View.GONE);
        }
        if (mAdInfoView != null) {
            mAdInfoView.hideAdInfo();
        }
    }

    @Override
    public void onVideoError(AdError adError) {
        if (getAdListener() != null) {
            // Video errors reach the host through the same onRenderFailed callback as ad errors.
            getAdListener().onRenderFailed(this, new ADXiluError(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    @Override
    public void onVideoClicked() {
        if (getAdListener() != null) {
            // Clicks on the video are reported as ordinary ad clicks, so the host cannot tell them
            // apart from clicks on the other bound views.
            getAdListener().onAdClick(this);
        }
    }

    @Override
    public void releaseAdapter() {
        // The base class is released first, and then this class's own references are dropped.
        super.releaseAdapter();
        mVideoListener = null;

        // 清理ViewTreeObserver监听
        if (mLayout != null && mLayoutListener != null) {
            ViewTreeObserver observer = mLayout.getViewTreeObserver();
            if (observer != null && observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(mLayoutListener);
            }
        }
        mLayoutListener = null;

        mLayout = null;
        mCustomContainer = null;

        mMediaView = null;
        mAdInfoContainer = null;

        mImgPoster = null;
        mAdContainer = null;
        mAdInfoView = null;
        mVideoOption = null;
    }

    @Override
    public void setAdapterAdInfo(NativeUnifiedADData adapterAdInfo) {
        // The base class stores the data first, so that getAdapterAdInfo returns it to the later
        // calls.
        super.setAdapterAdInfo(adapterAdInfo);
        // 设置下载提示二次确认
        if (adapterAdInfo != null && DownloadConfirmHelper.shouldShowDownloadConfirm()) {
            adapterAdInfo.setDownloadConfirmListener(DownloadConfirmHelper.webViewConfirmListener);
        }
    }

    /**
     * 恢复广告
     */
    public void onResume() {
        if (getAdapterAdInfo() != null) {
            // This forwards to the SDK's resume and does nothing when no ad data has been set.
            getAdapterAdInfo().resume();
        }
    }
}
