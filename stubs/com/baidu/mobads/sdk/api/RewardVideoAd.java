// Stand-in for Baidu's RewardVideoAd: a reward video that downloads when loaded and, once shown,
// plays to its end, rewards and closes.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

public class RewardVideoAd implements StandIn.Bid {

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean rewardVerify, Map<String, Object> extraInfo);

        void onAdLoaded();
    }

    private final String mAdPlaceId;
    private final RewardVideoAdListener mListener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        mAdPlaceId = adPlaceId;
        mListener = listener;
    }

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this(context, adPlaceId, listener);
    }

    /** The stand-in's video cannot be skipped, so it asks nothing on a skip. */
    public void setShowDialogOnSkip(boolean showDialog) {
    }

    /** The stand-in's ads download nothing. */
    public void setDownloadAppConfirmPolicy(int policy) {
    }

    /** The user and extra data a server-side reward check would be sent; the stand-in has none. */
    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extraInfo) {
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
            mListener.onRewardVerify(true, Collections.<String, Object>emptyMap());
            mListener.onAdClose(1f);
        }, StandIn.PLAY_TIME);
    }
}
