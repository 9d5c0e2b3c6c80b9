// Stand-in for Baidu's FullScreenVideoAd: a full-screen video that downloads when loaded and, once
// shown, plays to its end and closes.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class FullScreenVideoAd implements StandIn.Bid {

    public interface FullScreenVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onAdLoaded();
    }

    private final String mAdPlaceId;
    private final FullScreenVideoAdListener mListener;

    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener) {
        mAdPlaceId = adPlaceId;
        mListener = listener;
    }

    public void load() {
        StandIn.post(() -> {
            if (!StandIn.canFill(mAdPlaceId)) {
                mListener.onAdFailed(StandIn.noAd(mAdPlaceId));
                return;
            }
            mListener.onAdLoaded();
            mListener.onVideoDownloadSuccess();
        });
    }

    public void show() {
        StandIn.post(mListener::onAdShow);
        StandIn.postDelayed(() -> {
            mListener.playCompletion();
            mListener.onAdClose(1f);
        }, StandIn.PLAY_TIME);
    }
}
