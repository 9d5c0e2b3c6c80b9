package com.jaldavan.sdk.adapter.csj.data;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.jaldavan.sdk.ad.data.ADXiluNativeFeedAdInfo;
import com.jaldavan.sdk.ad.entity.ADXiluActionType;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;
import com.jaldavan.sdk.util.ADXiluViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 穿山甲自渲染信息流广告信息：媒体用标题、描述、图片和视频自己布局，再注册可点击的 View
 */
public class NativeAdInfo extends BaseAdInfo<ADXiluNativeAdListener, TTFeedAd> implements ADXiluNativeFeedAdInfo {

    /**
     * 素材类型：5 为视频
     */
    private static final int IMAGE_MODE_VIDEO = 5;

    /**
     * The position id goes to the base class unchanged; the feed ad itself arrives later through
     * setAdapterAdInfo.
     */
    public NativeAdInfo(String platformPosId) {
        super(platformPosId);
    }

    /**
     * The text getters return null, not an empty string, while no ad has been set.
     */
    @Override
    public String getTitle() {
        return getAdapterAdInfo() != null ? getAdapterAdInfo().getTitle() : null;
    }

    @Override
    public String getDesc() {
        return getAdapterAdInfo() != null ? getAdapterAdInfo().getDescription() : null;
    }

    // 交互类型4为下载类广告
    @Override
    public int getActionType() {
        if (getAdapterAdInfo() != null && 4 == getAdapterAdInfo().getInteractionType()) {
            return ADXiluActionType.DOWNLOAD;
        }
        // Every interaction type other than 4 yields -1, and getCtaText passes that on together
        // with the ad's own button text.
        return -1;
    }

    @Override
    public String getCtaText() {
        return ADXiluActionType.getActionTex(getActionType(),
                getAdapterAdInfo() != null ? getAdapterAdInfo().getButtonText() : null);
    }

    /**
     * Null when there is no ad, or when the ad has no icon.
     */
    @Override
    public String getIconUrl() {
        if (getAdapterAdInfo() != null && getAdapterAdInfo().getIcon() != null) {
            return getAdapterAdInfo().getIcon().getImageUrl();
        }
        return null;
    }

    @Override
    public String getImageUrl() {
        // Only the first collected URL is used, and an empty list gives null instead of an
        // exception.
        List<String> list = getImageUrlList();
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<String> getImageUrlList() {
        // Always returns a new, non-null list. Null images are skipped, so an index here need not
        // match the same index in the ad's image list.
        List<String> imageUrlList = new ArrayList<>();
        if (getAdapterAdInfo() != null && getAdapterAdInfo().getImageList() != null) {
            for (TTImage image : getAdapterAdInfo().getImageList()) {
                if (image != null) {
                    imageUrlList.add(image.getImageUrl());
                }
            }
        }
        return imageUrlList;
    }

    @Override
    public boolean isVideo() {
        return getAdapterAdInfo() != null && IMAGE_MODE_VIDEO == getAdapterAdInfo().getImageMode();
    }

    @Override
    public boolean hasMediaView() {
        return isVideo();
    }

    @Override
    public View getMediaView(ViewGroup container) {
        // Touch listeners on the container are released even when no media view is returned.
        ADXiluViewUtil.releaseClickTouchListener(container);
        // isVideo is true only when the ad is non-null, so getAdView is never reached on a null
        // ad.
        return isVideo() ? getAdapterAdInfo().getAdView() : null;
    }

    /**
     * 容器和传入的 View 都可点击；曝光由穿山甲在广告展示时回调
     */
    @Override
    public void registerViewForInteraction(ViewGroup container, View... clickViews) {
        // Listeners are released before the null checks, so they are cleared even when nothing
        // gets registered.
        ADXiluViewUtil.releaseClickTouchListener(container, clickViews);
        if (getAdapterAdInfo() == null || container == null) {
            return;
        }
        List<View> clickViewList = new ArrayList<>();
        if (clickViews != null) {
            clickViewList.addAll(Arrays.asList(clickViews));
        }
        // The container is always clickable, even when no click views are passed in.
        clickViewList.add(container);
        // No creative views are registered. Both click callbacks below end in onAdClick, so the
        // listener cannot tell the two kinds of click apart.
        getAdapterAdInfo().registerViewForInteraction(container, clickViewList, new ArrayList<>(),
                new TTFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTFeedAd ad) {
                        if (getAdListener() != null) {
                            getAdListener().onAdClick(NativeAdInfo.this);
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTFeedAd ad) {
                        if (getAdListener() != null) {
                            getAdListener().onAdClick(NativeAdInfo.this);
                        }
                    }

                    @Override
                    public void onAdShow(TTFeedAd ad) {
                        if (getAdListener() != null) {
                            getAdListener().onAdExpose(NativeAdInfo.this);
                        }
                    }
                });
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    /**
     * Video events from this ad are not forwarded.
     */
    @Override
    public void setVideoListener(ADXiluNativeVideoListener listener) {
    }

    @Override
    public void onCloseClick(View view) {
        if (getAdListener() != null) {
            getAdListener().onAdClose(this);
        }
    }
}
