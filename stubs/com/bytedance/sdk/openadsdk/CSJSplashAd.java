// Stand-in for Pangle's CSJSplashAd: a full-screen ad that, once shown, closes after its play time
// (close type 2), or at once on a click on its skip mark (close type 1).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class CSJSplashAd implements TTClientBidding {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    /** The card a splash ad may leave behind; the stand-in's ads leave none. */
    public interface SplashCardListener {
        void onSplashCardReadyToShow(CSJSplashAd ad);

        void onSplashCardClick();

        void onSplashCardClose();
    }

    private static final int CLOSE_SKIP = 1;
    private static final int CLOSE_TIME_OVER = 2;

    private final AdSlot mSlot;
    private final View mView;
    private SplashAdListener mListener;
    private boolean mShown;
    private boolean mOver;

    CSJSplashAd(Context context, AdSlot slot) {
        mSlot = slot;
        mView = StandIn.view(context, "CSJ splash " + slot.mCodeId, v -> {
            if (mListener != null && !mOver) {
                mListener.onSplashAdClick(this);
            }
        }, "跳过", v -> close(CLOSE_SKIP));
    }

    public void setSplashAdListener(SplashAdListener listener) {
        mListener = listener;
    }

    /** Shows the ad once, filling the container. */
    public void showSplashView(ViewGroup container) {
        if (mShown || container == null) {
            return;
        }
        mShown = true;
        container.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.post(() -> {
            if (mListener != null && !mOver) {
                mListener.onSplashAdShow(this);
            }
        });
        StandIn.postDelayed(() -> close(CLOSE_TIME_OVER), StandIn.PLAY_TIME);
    }

    private void close(int closeType) {
        if (mOver) {
            return;
        }
        mOver = true;
        if (mListener != null) {
            mListener.onSplashAdClose(this, closeType);
        }
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public MediationBaseManager getMediationManager() {
        return StandIn.mediationManager(mSlot);
    }
}
