// Stand-in for Kuaishou's KsBannerAd: a banner, a plain labelled View 60 dp high. It is shown
// once its view is made; a click on it is reported as clicked, its close mark as closed.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class KsBannerAd extends StandIn.Ad {

    public interface BannerAdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClose();

        void onAdShowError(int code, String msg);
    }

    KsBannerAd(KsScene scene) {
        super(scene);
    }

    public View getView(Context context, BannerAdInteractionListener listener, KsAdVideoPlayConfig config) {
        View view = StandIn.view(context, label("banner"), v -> listener.onAdClicked(), "×", v -> listener.onAdClose());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StandIn.px(context, 60)));
        StandIn.post(listener::onAdShow);
        return view;
    }
}
