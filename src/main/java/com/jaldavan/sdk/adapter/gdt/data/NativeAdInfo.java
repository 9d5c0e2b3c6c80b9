package com.jaldavan.sdk.adapter.gdt.data;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.ADXiluNativeFeedAdInfo;
import com.jaldavan.sdk.ad.entity.ADXiluActionType;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;
import com.jaldavan.sdk.adapter.gdt.manager.DownloadConfirmHelper;
import com.jaldavan.sdk.adapter.gdt.manager.MediaViewCacheManager;
import com.jaldavan.sdk.adapter.gdt.utils.VideoOptionUtil;
import com.jaldavan.sdk.adapter.gdt.widget.CustomizeMediaView;
import com.jaldavan.sdk.util.ADXiluViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Adapts a GDT self-rendered ad. The app draws it from the texts and urls and registers its views;
 * GDT binds only to a NativeAdContainer, so the app's views are moved into one that fills the
 * app's container. A video ad plays in a cached CustomizeMediaView.
 */
public class NativeAdInfo extends BaseAdInfo<ADXiluNativeAdListener, NativeUnifiedADData> implements ADXiluNativeFeedAdInfo, NativeADEventListener, NativeADMediaListener {

    private boolean mMute;
    private ADXiluNativeAd mAd;
    private ADXiluAdapterSizeReporter mSizeReporter;
    private CustomizeMediaView mMediaView;
    private ADXiluNativeVideoListener mVideoListener;
    /**
     * The app's container from the last registration. Its size is reported on exposure, and it is
     * cleared on release.
     */
    private ViewGroup mRegisteredContainer;
    private boolean isExposeReported = false;

    public NativeAdInfo(boolean mute, String platformPosId, ADXiluNativeAd ad, ADXiluAdapterSizeReporter sizeReporter) {
        super(platformPosId);
        mMute = mute;
        mAd = ad;
        mSizeReporter = sizeReporter;
    }

    @Override
    public String getTitle() {
        // With no ad set, the title falls back to an empty string and the other texts fall back to
        // null.
        return getAdapterAdInfo() != null ? getAdapterAdInfo().getTitle() : "";
    }

    @Override
    public String getDesc() {
        return getAdapterAdInfo() != null ? getAdapterAdInfo().getDesc() : null;
    }

    @Override
    public String getIconUrl() {
        return getAdapterAdInfo() != null ? getAdapterAdInfo().getIconUrl() : null;
    }

    @Override
    public String getImageUrl() {
        return getAdapterAdInfo() != null ? getAdapterAdInfo().getImgUrl() : null;
    }

    /**
     * The three pictures of a three-picture ad, otherwise its one picture.
     */
    @Override
    public List<String> getImageUrlList() {
        if (getAdapterAdInfo() == null) {
            return Collections.emptyList();
        }
        List<String> list = getAdapterAdInfo().getImgList();
        // An empty or null GDT list falls back to the single image. No image at all gives an empty
        // list, never null.
        if (list != null && !list.isEmpty()) {
            return list;
        }
        String imageUrl = getImageUrl();
        return TextUtils.isEmpty(imageUrl) ? Collections.<String>emptyList() : Collections.singletonList(imageUrl);
    }

    // 2 = app download, -1 = other
    @Override
    public int getActionType() {
        return getAdapterAdInfo() != null && getAdapterAdInfo().isAppAd() ? ADXiluActionType.DOWNLOAD : -1;
    }

    @Override
    public String getCtaText() {
        // The GDT CTA text, or null when there is no ad, is passed with the action type to pick
        // the label.
        return ADXiluActionType.getActionTex(getActionType(),
                getAdapterAdInfo() != null ? getAdapterAdInfo().getCTAText() : null);
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    @Override
    public boolean isVideo() {
        // 2 为视频类型广告
        return getAdapterAdInfo() != null && 2 == getAdapterAdInfo().getAdPatternType();
    }

    @Override
    public boolean hasMediaView() {
        return isVideo();
    }

    /**
     * Returns a video view only for video ads; it is bound to the ad in registerViewForInteraction.
     */
    @Override
    public View getMediaView(ViewGroup container) {
        if (!isVideo()) {
            return null;
        }
        // Kept so registerViewForInteraction can bind it. If this is not called before
        // registration, the video is not bound.
        mMediaView = MediaViewCacheManager.getInstance().obtainMediaView(container, mAd);
        return mMediaView;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, View... clickViews) {
        // Earlier click and touch listeners are cleared first, even when the method then returns
        // because data or container is missing.
        ADXiluViewUtil.releaseClickTouchListener(container, clickViews);
        NativeUnifiedADData data = getAdapterAdInfo();
        if (data == null || container == null) {
            return;
        }
        mRegisteredContainer = container;
        List<View> viewList = new ArrayList<>();
        if (clickViews != null) {
            viewList.addAll(Arrays.asList(clickViews));
        }
        // The container itself is always a click view, in addition to any views passed in.
        viewList.add(container);
        data.setNativeAdEventListener(this);
        // GDT binds only to a NativeAdContainer, so this call may move the app's views into a new
        // wrapper.
        data.bindAdToView(container.getContext(), toNativeAdContainer(container), null, viewList);
        if (isVideo() && mMediaView != null) {
            data.bindMediaView(mMediaView.getMediaView(), VideoOptionUtil.createVideoOption(mMute), this);
        }
    }

    /**
     * Reuses the container, or its only child, when it is already a NativeAdContainer, so repeated
     * registration does not nest wrappers. Otherwise all children move, in order, into a new
     * NativeAdContainer that becomes the only child.
     */
    private static NativeAdContainer toNativeAdContainer(ViewGroup container) {
        if (container instanceof NativeAdContainer) {
            return (NativeAdContainer) container;
        }
        if (container.getChildCount() == 1 && container.getChildAt(0) instanceof NativeAdContainer) {
            return (NativeAdContainer) container.getChildAt(0);
        }
        NativeAdContainer adContainer = new NativeAdContainer(container.getContext());
        while (container.getChildCount() > 0) {
            View child = container.getChildAt(0);
            // A view can have only one parent, so it is removed before it is added to the wrapper.
            container.removeViewAt(0);
            adContainer.addView(child);
        }
        container.addView(adContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return adContainer;
    }

    @Override
    public void setVideoListener(ADXiluNativeVideoListener listener) {
        mVideoListener = listener;
    }

    @Override
    public void onADExposed() {
        // Reported at most once per instance, with the size the app gave the ad.
        if (isExposeReported) {
            return;
        }
        isExposeReported = true;
        if (mSizeReporter != null && mRegisteredContainer != null) {
            // Sizes are in px and are 0 if the container has not been laid out yet.
            mSizeReporter.report(mRegisteredContainer.getWidth(), mRegisteredContainer.getHeight());
        }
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
        // GDT errors after binding count as render failures, not load failures.
        if (getAdListener() != null) {
            getAdListener().onRenderFailed(this, new ADXiluError(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    @Override
    public void onADStatusChanged() {
    }

    /**
     * Close comes from the BaseAdInfo hook, not from a GDT callback.
     */
    @Override
    public void onCloseClick(View view) {
        if (getAdListener() != null) {
            getAdListener().onAdClose(this);
        }
    }

    @Override
    public void onVideoInit() {
    }

    @Override
    public void onVideoLoading() {
    }

    @Override
    public void onVideoReady() {
    }

    /**
     * The video duration is not passed on.
     */
    @Override
    public void onVideoLoaded(int videoDuration) {
        if (mVideoListener != null) {
            mVideoListener.onVideoLoad(this);
        }
    }

    @Override
    public void onVideoStart() {
        if (mVideoListener != null) {
            mVideoListener.onVideoStart(this);
        }
    }

    @Override
    public void onVideoPause() {
        if (mVideoListener != null) {
            mVideoListener.onVideoPause(this);
        }
    }

    /**
     * Resume and stop are not forwarded to the video listener.
     */
    @Override
    public void onVideoResume() {
    }

    @Override
    public void onVideoCompleted() {
        if (mVideoListener != null) {
            mVideoListener.onVideoComplete(this);
        }
    }

    @Override
    public void onVideoError(AdError adError) {
        if (mVideoListener != null) {
            mVideoListener.onVideoError(this, new ADXiluError(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    @Override
    public void onVideoStop() {
    }

    @Override
    public void onVideoClicked() {
        // A click on the video counts as an ad click.
        onADClicked();
    }

    @Override
    public void setAdapterAdInfo(NativeUnifiedADData adapterAdInfo) {
        // super runs first, so the ad is stored whether or not the confirm listener is attached.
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
            getAdapterAdInfo().resume();
        }
    }

    @Override
    public void releaseAdapter() {
        // After destroy the getters return their empty defaults, and registerViewForInteraction
        // returns without binding.
        super.releaseAdapter();
        if (getAdapterAdInfo() != null) {
            getAdapterAdInfo().destroy();
            setAdapterAdInfo(null);
        }
        mVideoListener = null;
        mMediaView = null;
        mRegisteredContainer = null;
        mAd = null;
    }
}
