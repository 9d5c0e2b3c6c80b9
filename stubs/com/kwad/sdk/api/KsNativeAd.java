// Stand-in for Kuaishou's KsNativeAd: one self-rendered ad, drawn by the app from its texts and
// its video view (a plain labelled View). It opens a page (no app download). Once the app
// registers its views the ad is shown, and a click on a registered view is reported as clicked.
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAd extends StandIn.Ad {

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);
    }

    /** Interaction type of an ad that opens a page; 1 is an app download. */
    private static final int INTERACTION_LANDING_PAGE = 2;
    private static final int MATERIAL_VIDEO = 1;

    KsNativeAd(KsScene scene) {
        super(scene);
    }

    public String getProductName() {
        return label("ad");
    }

    public String getAppName() {
        return label("ad");
    }

    public String getAdDescription() {
        return "Ad of Kuaishou position " + mScene.mPosId;
    }

    public String getActionDescription() {
        return "查看详情";
    }

    public int getInteractionType() {
        return INTERACTION_LANDING_PAGE;
    }

    public int getMaterialType() {
        return MATERIAL_VIDEO;
    }

    /** A video ad: no pictures. */
    public List<KsImage> getImageList() {
        return new ArrayList<>();
    }

    public View getVideoView(Context context, boolean soundEnable) {
        return StandIn.view(context, label("video"), null, null, null);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        StandIn.post(() -> listener.onAdShow(this));
    }

    /** Not an app download: nothing to report. */
    public void setDownloadListener(KsAppDownloadListener listener) {
    }

    // What an app-download ad tells of its app; this ad has none.

    public String getAppIconUrl() {
        return null;
    }

    public String getCorporationName() {
        return null;
    }

    public String getAppVersion() {
        return null;
    }

    public String getPermissionInfoUrl() {
        return null;
    }

    public String getAppPrivacyUrl() {
        return null;
    }

    public String getIntroductionInfoUrl() {
        return null;
    }

    public long getAppPackageSize() {
        return 0;
    }
}
