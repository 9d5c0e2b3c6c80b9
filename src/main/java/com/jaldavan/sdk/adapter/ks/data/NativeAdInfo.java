/*
 * Adapts a native feed ad to the host's feed-ad and app-info interfaces. The getters read text,
 * icon, images, video and download details from the wrapped ad and fall back to an empty string,
 * null or -1 when no ad is set. registerViewForInteraction binds the host's container and click
 * views to the ad. The ad's callbacks then pass clicks to the host and report exposure once, after
 * the container is laid out and visible. setAdapterAdInfo adds a download listener for
 * download-type ads that tracks a state code, and releaseAdapter removes the layout listener and
 * drops the view, the ad and the cached URLs.
 */
package com.jaldavan.sdk.adapter.ks.data;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.jaldavan.sdk.ad.data.ADXiluAdAppInfo;
import com.jaldavan.sdk.ad.data.ADXiluNativeFeedAdInfo;
import com.jaldavan.sdk.ad.entity.ADXiluActionType;
import com.jaldavan.sdk.ad.entity.ADXiluAppInfo;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;
import com.jaldavan.sdk.util.ADXiluViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeAdInfo extends BaseAdInfo<ADXiluNativeAdListener, KsNativeAd> implements ADXiluNativeFeedAdInfo, ADXiluAdAppInfo {

    private boolean muted;
    /**
     * The container given to registerViewForInteraction. The exposure check measures it, and it is
     * cleared on release.
     */
    private ViewGroup registeredViewGroup;
    private boolean isExposeReported = false;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    /**
     * Download state written by the listener set in setAdapterAdInfo: 1 idle, 2 in progress, 3
     * finished, 4 installed.
     */
    private int state = 1;
    private List<String> imageUrlList = new ArrayList<>();

    public NativeAdInfo(String adapterName, boolean muted) {
        super(adapterName);
        this.muted = muted;
    }

    @Override
    public String getTitle() {
        // The title falls back from product name to app name to description. For example, an empty
        // product name and an app name "X" give "X". The description is returned even when it is
        // empty, and "" is returned when no ad is set.
        if (getAdapterAdInfo() == null) {
            return "";
        }
        if (!TextUtils.isEmpty(getAdapterAdInfo().getProductName())) {
            return getAdapterAdInfo().getProductName();
        }

        if (!TextUtils.isEmpty(getAdapterAdInfo().getAppName())) {
            return getAdapterAdInfo().getAppName();
        }

        return getAdapterAdInfo().getAdDescription();
    }

    @Override
    public String getDesc() {
        if (getAdapterAdInfo() != null) {
            return getAdapterAdInfo().getAdDescription();
        }
        return null;
    }

    // 2 = app download, -1 = other
    @Override
    public int getActionType() {
        // Interaction type 1 counts as an app download and maps to 2. This matches the check in
        // getAppInfo and decides whether setAdapterAdInfo attaches a download listener.
        if (getAdapterAdInfo() != null &&
                getAdapterAdInfo().getInteractionType() == 1) {
            return 2;
        }
        return -1;
    }

    @Override
    public String getCtaText() {
        // The host picks the button text from the action type and the ad's own action text,
        // passing null for the text when no ad is set.
        return ADXiluActionType.getActionTex(getActionType(),
                getAdapterAdInfo() != null ? getAdapterAdInfo().getActionDescription() : null);
    }

    @Override
    public String getIconUrl() {
        if (getAdapterAdInfo() != null) {
            return getAdapterAdInfo().getAppIconUrl();
        }
        return null;
    }

    @Override
    public String getImageUrl() {
        List<String> list = getImageUrlList();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }


    @Override
    public List<String> getImageUrlList() {
        if (getAdapterAdInfo() != null && getAdapterAdInfo().getImageList() != null &&
                getAdapterAdInfo().getImageList().size() > 0) {
            // URLs are collected only while the cache is empty, so later calls return the same
            // list without reading the ad again. Null and invalid images are skipped. After
            // release the field is null and this returns null, which getImageUrl handles.
            if (imageUrlList != null && imageUrlList.isEmpty()) {

                List<KsImage> list = getAdapterAdInfo().getImageList();
                for (int i = 0; i < list.size(); i++) {
                    KsImage image = list.get(i);
                    if (image != null && image.isValid()) {
                        imageUrlList.add(image.getImageUrl());
                    }
                }
            }
        }
        return imageUrlList;
    }

    @Override
    public boolean hasMediaView() {
        return isVideo();
    }

    @Override
    public boolean isVideo() {
        // Material type 1 counts as video. hasMediaView relies on this, so only video ads offer a
        // media view.
        return getAdapterAdInfo() != null && getAdapterAdInfo().getMaterialType() == 1;
    }

    @Override
    public View getMediaView(ViewGroup container) {
        ADXiluViewUtil.releaseClickTouchListener(container);
        // The sound flag passed to the video view is the inverse of muted. A null container or a
        // non-video ad gives null.
        if (container != null && isVideo()) {
            return getAdapterAdInfo().getVideoView(container.getContext(), !muted);
        }
        return null;
    }

    private void reportExposeWithViewCheck() {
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

        // Visible means a non-zero size and isShown being true, so the container and all its
        // ancestors must be visible and attached.
        if (registeredViewGroup.getWidth() > 0 && registeredViewGroup.getHeight() > 0 && registeredViewGroup.isShown()) {
            isExposeReported = true;
            if (getAdListener() != null) {
                getAdListener().onAdExpose(this);
            }
        } else {

            // The listener is stored so releaseAdapter can remove it if the container never passes
            // the visibility test.
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isExposeReported) {
                        if (registeredViewGroup != null) {
                            ViewTreeObserver viewTreeObserver = registeredViewGroup.getViewTreeObserver();
                            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                                viewTreeObserver.removeOnGlobalLayoutListener(this);
                            }
                        }
                        return;
                    }

                    if (registeredViewGroup != null && registeredViewGroup.getWidth() > 0 && registeredViewGroup.getHeight() > 0 && registeredViewGroup.isShown()) {
                        // The flag is set before the listener is removed and the host is called,
                        // so a nested layout pass cannot report twice.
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
            registeredViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, View... clickViews) {
        ADXiluViewUtil.releaseClickTouchListener(container, clickViews);
        // The container is stored even when no ad is set. The exposure check, which runs from the
        // ad's show callback, reads it later.
        this.registeredViewGroup = container;

        if (getAdapterAdInfo() == null) {
            return;
        }

        List<View> viewList = new ArrayList<>();
        // Null varargs are allowed. The container is always added last, so it is clickable with or
        // without extra views.
        if (clickViews != null) {
            viewList.addAll(Arrays.asList(clickViews));
        }
        viewList.add(container);

        getAdapterAdInfo().registerViewForInteraction(container, viewList, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                if (getAdListener() != null) {
                    getAdListener().onAdClick(NativeAdInfo.this);
                }
            }

            @Override
            public void onAdShow(KsNativeAd ad) {
                if (isExposeReported) {
                    return;
                }
                reportExposeWithViewCheck();
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                return false;
            }
        });
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }


    @Override
    public void setVideoListener(ADXiluNativeVideoListener adxiluNativeVideoListener) {

    }


    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        // Removing the pending layout listener keeps a later layout pass from reporting exposure
        // after release.
        if (registeredViewGroup != null && mLayoutListener != null) {
            ViewTreeObserver viewTreeObserver = registeredViewGroup.getViewTreeObserver();
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnGlobalLayoutListener(mLayoutListener);
            }
        }
        mLayoutListener = null;
        registeredViewGroup = null;
        if (getAdapterAdInfo() != null) {
            getAdapterAdInfo().setDownloadListener(null);
            setAdapterAdInfo(null);
        }

        if (imageUrlList != null) {
            imageUrlList.clear();
            // Setting the list to null makes getImageUrlList return null from then on.
            imageUrlList = null;
        }
    }


    @Override
    public void onCloseClick(View view) {
        if (getAdListener() != null) {
            getAdListener().onAdClose(this);
        }
    }

    @Override
    public ADXiluAppInfo getAppInfo() {
        // Only download ads, with interaction type 1, carry app info; any other type or no ad
        // gives null.
        if (getAdapterAdInfo() == null || getAdapterAdInfo().getInteractionType() != 1) {
            return null;
        }

        ADXiluAppInfo info = new ADXiluAppInfo();
        info.setName(getAdapterAdInfo().getAppName());
        info.setDeveloper(getAdapterAdInfo().getCorporationName());
        info.setVersion(getAdapterAdInfo().getAppVersion());
        info.setPermissionsUrl(getAdapterAdInfo().getPermissionInfoUrl());
        info.setPrivacyUrl(getAdapterAdInfo().getAppPrivacyUrl());
        info.setDescriptionUrl(getAdapterAdInfo().getIntroductionInfoUrl());
        info.setSize(getAdapterAdInfo().getAppPackageSize());
        return info;
    }

    @Override
    public void setAdapterAdInfo(KsNativeAd adapterAdInfo) {
        super.setAdapterAdInfo(adapterAdInfo);

        // The action type is read after the super call, so it reflects the new ad. Passing null,
        // as releaseAdapter does, gives -1 and skips the listener, so getAdapterAdInfo is never
        // null inside this branch.
        if (2 == getActionType()) {
            getAdapterAdInfo().setDownloadListener(new KsAppDownloadListener() {
                @Override
                public void onIdle() {
                    state = 1;
                }

                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onProgressUpdate(int progress) {
                    state = 2;
                }

                @Override
                public void onDownloadFinished() {
                    state = 3;
                }

                @Override
                public void onDownloadFailed() {

                }

                @Override
                public void onInstalled() {
                    state = 4;
                }
            });
        }

    }
}
