/*
 * Adapts a recycler-style feed ad object to the ADXilu native feed ad interface. Title,
 * description, icon, images and app details are read straight from the wrapped ad, with empty
 * values when no ad is set. Rendering starts in registerViewForInteraction, which binds the host
 * container and click views to the wrapped ad and, for video ads, binds the media view with this
 * object as media listener. Click, close and render-failure callbacks go straight to the ADXilu
 * listener, while exposure passes through a visibility check that reports at most once. The
 * registered container and any pending layout listener are shared between these steps and cleared
 * in releaseAdapter.
 */
package com.jaldavan.sdk.adapter.ms.data;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.meishu.sdk.core.ad.recycler.RecyclerAdData;
import com.meishu.sdk.core.ad.recycler.RecyclerAdMediaListener;
import com.meishu.sdk.core.ad.recycler.RecylcerAdInteractionListener;
import com.jaldavan.sdk.ad.data.ADXiluAdAppInfo;
import com.jaldavan.sdk.ad.data.ADXiluNativeFeedAdInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAppInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;
import com.jaldavan.sdk.util.ADXiluViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NativeAdInfo extends BaseAdInfo<ADXiluNativeAdListener, RecyclerAdData>
        implements ADXiluNativeFeedAdInfo, ADXiluAdAppInfo, RecyclerAdMediaListener {

    /**
     * Layout listener waiting for the registered container to become visible; kept so
     * releaseAdapter can detach it if exposure never happened.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    /**
     * Container passed to registerViewForInteraction; its size and visibility decide when exposure
     * is reported.
     */
    private ViewGroup registeredViewGroup;

    /**
     * Set just before exposure is forwarded and never reset, so each instance reports exposure at
     * most once.
     */
    private boolean isExposeReported = false;

    public NativeAdInfo(String posId, boolean isSdkFeedExpress) {
        super(posId);
    }

    @Override
    public void setAdapterAdInfo(RecyclerAdData adapterAdInfo) {
        super.setAdapterAdInfo(adapterAdInfo);
    }

    @Override
    public ADXiluAppInfo getAppInfo() {
        // App details exist only for interaction type 1; any other type, or no ad, yields null.
        if (getAdapterAdInfo() != null && getAdapterAdInfo().getInteractionType() == 1) {
            ADXiluAppInfo adAppInfo = new ADXiluAppInfo();
            adAppInfo.setName(getAdapterAdInfo().getAppName());
            adAppInfo.setDeveloper(getAdapterAdInfo().getDeveloper());
            adAppInfo.setVersion(getAdapterAdInfo().getAppVersion());
            adAppInfo.setPermissionsUrl(getAdapterAdInfo().getAppPremissionUrl());
            adAppInfo.setDescriptionUrl(getAdapterAdInfo().getDesc());
            return adAppInfo;
        }
        return null;
    }

    @Override
    public String getTitle() {
        if (getAdapterAdInfo() != null) {
            return getAdapterAdInfo().getTitle();
        }
        return "";
    }

    @Override
    public String getDesc() {
        if (getAdapterAdInfo() != null) {
            return getAdapterAdInfo().getDesc();
        }
        return "";
    }

    @Override
    public int getActionType() {
        if (getAdapterAdInfo() != null) {
            // Interaction type 1 maps to action type 2 and every other type to -1; 0 is returned
            // only when no ad is set.
            return getAdapterAdInfo().getInteractionType() == 1 ? 2 : -1;
        }
        return 0;
    }

    @Override
    public String getCtaText() {
        return "";
    }

    @Override
    public String getIconUrl() {
        if (getAdapterAdInfo() != null) {
            return getAdapterAdInfo().getIconUrl();
        }
        return "";
    }

    @Override
    public String getImageUrl() {
        // Only the first image URL is returned; an empty array gives an empty string.
        if (getAdapterAdInfo() != null && getAdapterAdInfo().getImgUrls().length > 0) {
            return getAdapterAdInfo().getImgUrls()[0];
        }
        return "";
    }

    @Override
    public List<String> getImageUrlList() {
        // Copies the array into a new list in the same order; with no ad or no images an immutable
        // empty list is returned instead.
        if (getAdapterAdInfo() != null && getAdapterAdInfo().getImgUrls().length > 0) {
            ArrayList<String> imageList = new ArrayList<>();
            for (int i = 0; i < getAdapterAdInfo().getImgUrls().length; i++) {
                imageList.add(getAdapterAdInfo().getImgUrls()[i]);
            }
            return imageList;
        }
        return Collections.emptyList();
    }

    @Override
    public boolean hasMediaView() {
        // A media view is offered only for video ads, so hasMediaView and isVideo always agree.
        return isVideo();
    }

    @Override
    public View getMediaView(ViewGroup container) {
        if (getAdapterAdInfo() != null) {
            return getAdapterAdInfo().getMediaView();
        }
        return null;
    }

    @Override
    public void registerViewForInteraction(ViewGroup adContentView, View... triggerViews) {
        // The container and trigger views go through the view utility's release step before
        // binding, and the container is remembered for the later visibility check.
        ADXiluViewUtil.releaseClickTouchListener(adContentView, triggerViews);
        registeredViewGroup = adContentView;
        if (getAdapterAdInfo() != null) {
            // Click views are the trigger views followed by the container itself, so a tap
            // anywhere in the container counts; a null varargs array leaves just the container.
            List<View> clkViews = new ArrayList<>();
            if (triggerViews != null){
                clkViews.addAll(Arrays.asList(triggerViews));
            }
            clkViews.add(adContentView);
            getAdapterAdInfo().bindAdToView(adContentView.getContext(), adContentView, clkViews, new RecylcerAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (getAdListener() != null) {
                        getAdListener().onAdClick(NativeAdInfo.this);
                    }
                }

                @Override
                public void onAdExposure() {
                    // Exposure from the wrapped ad is not forwarded directly but passes through
                    // the visibility check below.
                    reportExposeWithViewCheck();
                }

                @Override
                public void onAdClosed() {
                    if (getAdListener() != null) {
                        getAdListener().onAdClose(NativeAdInfo.this);
                    }
                }

                @Override
                public void onAdRenderFailed() {
                    if (getAdListener() != null) {
                        // Render failure reaches the ADXilu listener with code -1002.
                        getAdListener().onRenderFailed(NativeAdInfo.this, new ADXiluError(-1002, "render failed"));
                    }
                }
            });
            // Only video ads (pattern type 2) get their media view bound, with this object
            // receiving the media events.
            if (isVideo()) {
                getAdapterAdInfo().bindMediaView(adContentView, this);
            }
        }
    }

    private void reportExposeWithViewCheck() {
        // Later exposure callbacks are ignored once one has been reported.
        if (isExposeReported) {
            return;
        }
        // With no registered container there is nothing to measure, so exposure is reported at
        // once.
        if (registeredViewGroup == null) {
            isExposeReported = true;
            if (getAdListener() != null) {
                getAdListener().onAdExpose(this);
            }
            return;
        }
        // Reported immediately when the container has non-zero width and height and is shown; a
        // 0x0 container that has not been laid out yet falls through to the deferred path.
        if (registeredViewGroup.getWidth() > 0 && registeredViewGroup.getHeight() > 0 && registeredViewGroup.isShown()) {
            isExposeReported = true;
            if (getAdListener() != null) {
                getAdListener().onAdExpose(this);
            }
            return;
        }
        // Defer the exposure report until the view is laid out and visible
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // If exposure was reported in the meantime, the listener only detaches itself.
                if (isExposeReported) {
                    if (registeredViewGroup != null) {
                        ViewTreeObserver viewTreeObserver = registeredViewGroup.getViewTreeObserver();
                        // Android throws IllegalStateException when a dead observer is used, so
                        // removal happens only while it is alive.
                        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        }
                    }
                    return;
                }
                // Each layout pass repeats the size and visibility test; the flag is set and the
                // listener removed before notifying, so later passes do nothing.
                if (registeredViewGroup != null
                        && registeredViewGroup.getWidth() > 0 && registeredViewGroup.getHeight() > 0 && registeredViewGroup.isShown()) {
                    isExposeReported = true;
                    ViewTreeObserver viewTreeObserver = registeredViewGroup.getViewTreeObserver();
                    if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                    }
                    if (getAdListener() != null) {
                        getAdListener().onAdExpose(NativeAdInfo.this);
                    }
                }
            }
        };
        // The listener goes onto the container's current observer; releaseAdapter later removes it
        // through whatever observer the container has then.
        ViewTreeObserver viewTreeObserver = registeredViewGroup.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    public boolean isNativeExpress() {
        if (getAdapterAdInfo() != null) {
            return getAdapterAdInfo().isNativeExpress();
        }
        return false;
    }

    @Override
    public boolean isVideo() {
        // Pattern type 2 is treated as video throughout this class.
        return getAdapterAdInfo() != null && getAdapterAdInfo().getAdPatternType() == 2;
    }

    @Override
    public void setVideoListener(ADXiluNativeVideoListener videoListener) {

    }

    @Override
    public void onProgressUpdate(long curPosition, long totalLength) {
        // Progress and load events fall back to the interface defaults; the remaining video events
        // are ignored here.
        RecyclerAdMediaListener.super.onProgressUpdate(curPosition, totalLength);
    }

    @Override
    public void onVideoLoaded() {
        RecyclerAdMediaListener.super.onVideoLoaded();
    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoResume() {

    }

    @Override
    public void onVideoCompleted() {

    }

    @Override
    public void onVideoError() {

    }

    @Override
    public void releaseAdapter() {
        // Detaches a still-pending layout listener so the container's observer stops holding this
        // object through it, then drops the container; the exposure flag is left as it is.
        super.releaseAdapter();
        if (registeredViewGroup != null && mLayoutListener != null) {
            ViewTreeObserver viewTreeObserver = registeredViewGroup.getViewTreeObserver();
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnGlobalLayoutListener(mLayoutListener);
            }
        }
        mLayoutListener = null;
        registeredViewGroup = null;
    }
}
