/*
 * Shows a native ad as an in-app notice inside a dialog and reports click, exposure, skip and
 * close to the host listener. showInnerNoticeAd builds the dialog and renders the first valid
 * image, the app name, the description, an icon and a call-to-action label. It then binds the
 * dialog's click views and its container to the native ad and shows the dialog. Exposure is
 * reported at most once: when the native ad signals a show, it fires at once if the container is
 * laid out and visible; otherwise a global layout listener waits for that state. releaseAdapter
 * undoes this wiring, dismisses the dialog, and drops the ad and the cached image URLs.
 */
package com.jaldavan.sdk.adapter.ks.data;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewTreeObserver;

import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.data.ADXiluInnerNoticeAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInnerNoticeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNoticeListener2;
import com.jaldavan.sdk.ad.widget.dialog.ADXiluInnerNoticeThirdPartyAdDialog2;
import com.jaldavan.sdk.ad.widget.notice.ADXiluNoticeAdContainer2;
import com.jaldavan.sdk.adapter.ks.R;

import java.util.ArrayList;
import java.util.List;

public class InnerNoticeAdInfo extends BaseAdInfo<ADXiluInnerNoticeAdListener, KsNativeAd> implements ADXiluInnerNoticeAdInfo {

    private ADXiluInnerNoticeThirdPartyAdDialog2 adDialog;
    private ADXiluNoticeAdContainer2 container;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    /**
     * Guards reportExpose so that onAdExpose reaches the listener at most once per instance,
     * whether it is reached directly or through the layout listener.
     */
    private boolean isExposeReported = false;
    /**
     * This is set before the dialog is built, so any later call to showInnerNoticeAd returns at
     * the hasShown check.
     */
    private boolean isShown;
    private int state = 1;
    /**
     * Cache of valid image URLs, filled lazily by getImageUrlList and set to null by
     * releaseAdapter.
     */
    private List<String> imageUrlList = new ArrayList<>();

    public InnerNoticeAdInfo(String adapterName) {
        super(adapterName);
    }

    @Override
    public void showInnerNoticeAd(Activity activity) {
        if (activity == null) {
            return;
        }
        if (isReleased()) {
            return;
        }
        if (!isReady()) {
            return;
        }
        if (hasShown()) {
            return;
        }
        if (hasExpired()) {
            return;
        }
        if (getAdapterAdInfo() == null) {
            return;
        }
        isShown = true;
        adDialog = new ADXiluInnerNoticeThirdPartyAdDialog2(activity);
        container = adDialog.getNoticeAdContainer();
        // A manual dismiss reports skip and then close, while an automatic dismiss reports only
        // close. Both then dismiss the dialog and drop it.
        adDialog.setNotificationListener(new ADXiluNoticeListener2() {
            @Override
            public void onManuallyDismiss() {
                if (getAdListener() != null) {
                    getAdListener().onAdSkip(InnerNoticeAdInfo.this);
                    getAdListener().onAdClose(InnerNoticeAdInfo.this);
                }
                dismissDialog();
            }

            @Override
            public void onAutoDismiss() {
                if (getAdListener() != null) {
                    getAdListener().onAdClose(InnerNoticeAdInfo.this);
                }
                dismissDialog();
            }
        });
        ADXiluSdk.getInstance().isDarkMode();
        // The label follows getActionType: 2, the download interaction, selects the download text,
        // and any other value selects the details text. The image argument is null when the ad has
        // no valid image.
        adDialog.render(getImageUrl(),
                getAdapterAdInfo().getAppName(),
                getAdapterAdInfo().getAdDescription(),
                R.drawable.adxilu_kuaishou_platform_icon,
                getActionType() == 2 ? "立即下载" : "查看详情");

        if (container != null){
            List<View> clickViewList = new ArrayList<>();

            // The container is added last, so taps anywhere on it count as clicks along with the
            // dialog's own click views.
            if (!adDialog.getClickViewList().isEmpty()) {
                clickViewList.addAll(adDialog.getClickViewList());
            }
            clickViewList.add(container);
            getAdapterAdInfo().registerViewForInteraction(container, clickViewList, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                    if (getAdListener() != null) {
                        getAdListener().onAdClick(InnerNoticeAdInfo.this);
                    }
                }

                @Override
                public void onAdShow(KsNativeAd ad) {
                    if (isExposeReported) {
                        return;
                    }
                    checkAndReportExpose();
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

        adDialog.show();
    }

    private void checkAndReportExpose() {
        if (isExposeReported) {
            return;
        }

        if (container == null) {
            return;
        }

        // Exposure requires a non-zero width and height and isShown, which in Android is true only
        // when the view and all its ancestors are visible and the view is attached to a window.
        if (container.getWidth() > 0 && container.getHeight() > 0 && container.isShown()) {
            reportExpose();
        } else {
            // Otherwise the code waits for a layout pass that meets the same test. The listener is
            // kept in a field so releaseAdapter can remove it if that pass never comes.
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Exposure was already reported on another path, so the listener only removes
                    // itself.
                    if (isExposeReported) {
                        ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
                        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        }
                        return;
                    }

                    if (container != null && container.getWidth() > 0 && container.getHeight() > 0 && container.isShown()) {
                        ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
                        // The listener is removed before reporting so later layout passes do no
                        // more work. isAlive is checked because removing from a dead
                        // ViewTreeObserver throws.
                        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        }
                        reportExpose();
                    }
                }
            };
            container.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    private void reportExpose() {
        if (isExposeReported) {
            return;
        }
        // The flag is set before the listener is called, so a nested call from inside the listener
        // cannot report a second time.
        isExposeReported = true;
        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    // 2 = app download, -1 = other
    public int getActionType() {
        // Interaction type 1 of the native ad maps to 2, which the dialog uses to pick its label.
        // Any other type, or no ad, gives -1.
        if (getAdapterAdInfo() != null &&
                getAdapterAdInfo().getInteractionType() == 1) {
            return 2;
        }
        return -1;
    }

    public String getImageUrl() {
        List<String> list = getImageUrlList();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }


    public List<String> getImageUrlList() {
        if (getAdapterAdInfo() != null && getAdapterAdInfo().getImageList() != null &&
                getAdapterAdInfo().getImageList().size() > 0) {
            // The list is filled only while it is empty, so the first successful call builds it
            // and later calls return the same list. Null or invalid images are skipped; for
            // example, three images with the second one invalid give two URLs. After release the
            // field is null, and this returns null.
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
    public void releaseAdapter() {
        super.releaseAdapter();
        // The pending layout listener is taken off the container's observer, so a later layout
        // pass cannot report exposure for a released ad.
        if (container != null && mLayoutListener != null) {
            ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnGlobalLayoutListener(mLayoutListener);
            }
        }
        mLayoutListener = null;
        dismissDialog();

        if (getAdapterAdInfo() != null) {
            getAdapterAdInfo().setDownloadListener(null);

            setAdapterAdInfo(null);
        }
        if (imageUrlList != null) {
            imageUrlList.clear();
            // Setting the list to null makes getImageUrlList, and so getImageUrl, return null from
            // then on.
            imageUrlList = null;
        }
    }

    private void dismissDialog() {
        if (adDialog != null) {
            adDialog.dismiss();
            adDialog = null;
        }
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public boolean isReady() {
        // This always returns true, so the readiness check in showInnerNoticeAd never blocks; the
        // null-ad check is what stops a show without an ad.
        return true;
    }
}
