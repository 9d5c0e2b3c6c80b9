// Stand-in for Pangle's TTSplashAd: a full-screen ad that is shown, then times out after its play
// time, or is skipped at once (a click on its skip mark).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private View mView;
    private AdInteractionListener mListener;
    private boolean mOver;

    TTSplashAd(Context context, AdSlot slot) {
        mView = StandIn.view(context, "CSJ splash " + slot.mCodeId, v -> {
            if (mListener != null) {
                mListener.onAdClicked(mView, getInteractionType());
            }
        }, "跳过", v -> finish(true));
    }

    void play() {
        StandIn.post(() -> {
            if (mListener != null && !mOver) {
                mListener.onAdShow(mView, getInteractionType());
            }
        });
        StandIn.postDelayed(() -> finish(false), StandIn.PLAY_TIME);
    }

    private void finish(boolean skipped) {
        if (mOver) {
            return;
        }
        mOver = true;
        if (mListener != null) {
            if (skipped) {
                mListener.onAdSkip();
            } else {
                mListener.onAdTimeOver();
            }
        }
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
