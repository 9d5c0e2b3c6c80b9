/*
 * Adapts a platform native response to the feed ad interface. The getters read the title, text,
 * images and video view straight from the response. registerViewForInteraction places the
 * platform's rendered container in the caller's group and registers clickable views. Exposure is
 * reported once, only after the registered group has a non-zero size and is shown; a global layout
 * listener waits for that when needed. registeredViewGroup and mLayoutListener are shared by
 * registration, exposure checks and release, so registerViewForInteraction should run before
 * handleAdExposure, or exposure is reported at once without any visibility check.
 */
package com.jaldavan.sdk.adapter.bz.data;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.beizi.fusion.NativeUnifiedAdResponse;
import com.jaldavan.sdk.ad.data.ADXiluNativeFeedAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;
import com.jaldavan.sdk.util.ADXiluViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeAdInfo extends BaseAdInfo<ADXiluNativeAdListener, NativeUnifiedAdResponse>
        implements ADXiluNativeFeedAdInfo {
    /**
     * Kept so that releaseAdapter can detach it if the group never became visible.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private ViewGroup registeredViewGroup;
    /**
     * Makes onAdExpose fire at most once per instance, whether it is reached directly or from the
     * layout listener.
     */
    private boolean isExposeReported = false;

    public NativeAdInfo(String placementId) {
        super(placementId);
    }

    @Override
    public String getTitle() {
        return getAdapterAdInfo().getTitle();
    }

    @Override
    public String getDesc() {
        return getAdapterAdInfo().getDescription();
    }

    @Override
    public int getActionType() {
        return getAdapterAdInfo().getMaterialType();
    }

    @Override
    public String getCtaText() {
        return getAdapterAdInfo().getActionText();
    }

    @Override
    public String getIconUrl() {
        return getAdapterAdInfo().getAdLogoUrl();
    }

    @Override
    public String getImageUrl() {
        // Returns the first image URL, or an empty string when the list is null or empty.
        List<String> imgList = getAdapterAdInfo().getImgList();
        if (imgList != null && !imgList.isEmpty()) {
            return imgList.get(0);
        }
        return "";
    }

    @Override
    public List<String> getImageUrlList() {
        return getAdapterAdInfo().getImgList();
    }

    @Override
    public boolean hasMediaView() {
        return getAdapterAdInfo().getVideoView() != null;
    }

    @Override
    public View getMediaView(ViewGroup container) {
        return getAdapterAdInfo().getVideoView();
    }

    @Override
    public void registerViewForInteraction(ViewGroup viewGroup, View... clickView) {
        ADXiluViewUtil.releaseClickTouchListener(viewGroup, clickView);

        registeredViewGroup = viewGroup;
        final ViewGroup renderedContainer = getAdapterAdInfo().getViewContainer();
        // The rendered container is attached only to a FrameLayout; other group types still
        // register it for clicks, but it is not added here.
        if (viewGroup instanceof FrameLayout) {
            // The indexOfChild check stops the same container being added twice on repeated
            // registration.
            if (viewGroup.indexOfChild(renderedContainer) < 0) {
                // A container with no layout params gets match-parent width and wrap-content
                // height before it is added.
                if (renderedContainer != null && renderedContainer.getLayoutParams() == null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    renderedContainer.setLayoutParams(params);
                }
                viewGroup.addView(renderedContainer);
            }
        }
        // The platform receives the caller's click views, then the group, then the rendered
        // container.
        List<View> viewList = new ArrayList<>();
        if (clickView != null) {
            viewList.addAll(Arrays.asList(clickView));
        }
        viewList.add(viewGroup);
        viewList.add(renderedContainer);
        getAdapterAdInfo().registerViewForInteraction(viewList);

    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    @Override
    public boolean isVideo() {
        return getAdapterAdInfo().isVideo();
    }

    @Override
    public void setVideoListener(ADXiluNativeVideoListener videoListener) {

    }

    /**
     * 检查并上报曝光事件
     */
    public void handleAdExposure() {
        checkAndReportExpose();
    }

    /**
     * 检查并上报曝光事件
     */
    private void checkAndReportExpose() {
        if (isExposeReported) {
            return;
        }
        if (registeredViewGroup == null) {
            reportExpose();
            return;
        }
        // 检查容器是否已经可见和渲染完成
        boolean isContainerVisible = registeredViewGroup.getWidth() > 0
                && registeredViewGroup.getHeight() > 0
                && registeredViewGroup.isShown();

        if (isContainerVisible) {
            reportExpose();
        } else {
            // 容器还未完全渲染，添加全局布局监听
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Exposure may already have come from another path, such as a later
                    // handleAdExposure call, so the listener just detaches.
                    if (isExposeReported) {
                        // 已上报，移除监听器
                        if (registeredViewGroup != null) {
                            ViewTreeObserver viewTreeObserver = registeredViewGroup.getViewTreeObserver();
                            // isAlive is checked because removing a listener from a dead observer
                            // throws.
                            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                                viewTreeObserver.removeOnGlobalLayoutListener(this);
                            }
                        }
                        return;
                    }

                    // 检查容器是否已经渲染完成
                    if (registeredViewGroup != null &&
                            registeredViewGroup.getWidth() > 0 &&
                            registeredViewGroup.getHeight() > 0 &&
                            registeredViewGroup.isShown()) {
                        reportExpose();
                        // 移除监听器避免重复调用
                        ViewTreeObserver viewTreeObserver = registeredViewGroup.getViewTreeObserver();
                        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            };

            registeredViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    /**
     * 上报曝光事件
     */
    private void reportExpose() {
        if (isExposeReported) {
            return;
        }
        // The flag is set before the callback, so re-entrant calls return early.
        isExposeReported = true;
        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void releaseAdapter() {
        // After the base release, the layout listener is detached from the group, which is still
        // known, before the references are cleared.
        super.releaseAdapter();

        // 清理监听器
        if (registeredViewGroup != null && mLayoutListener != null) {
            ViewTreeObserver viewTreeObserver = registeredViewGroup.getViewTreeObserver();
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnGlobalLayoutListener(mLayoutListener);
            }
        }

        mLayoutListener = null;
        // With the group cleared, a later handleAdExposure reports exposure immediately unless it
        // was already reported.
        registeredViewGroup = null;
        if (getAdapterAdInfo() != null) {
            setAdapterAdInfo(null);
        }
    }
}
