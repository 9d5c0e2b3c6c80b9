// Stand-in for Pangle's TTNativeExpressAd: one express (SDK-rendered) ad, a plain View of the
// slot's size. A click on it is reported as clicked; its close mark turns it down (dislike).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    private final Context mContext;
    private final AdSlot mSlot;
    private ExpressAdInteractionListener mListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private View mView;

    TTNativeExpressAd(Context context, AdSlot slot) {
        mContext = context;
        mSlot = slot;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeCallback = callback;
    }

    /** The stand-in's ads have no video. */
    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    /**
     * Draws the ad at the slot's express size, or else its picture size, a height of 0 giving it
     * 16:9; it is shown once drawn.
     */
    public void render() {
        float density = mContext.getResources().getDisplayMetrics().density;
        float width = mSlot.mExpressWidth > 0 ? mSlot.mExpressWidth : mSlot.mImageWidth / density;
        float askedHeight = mSlot.mExpressWidth > 0 ? mSlot.mExpressHeight : mSlot.mImageHeight / density;
        float height = askedHeight > 0 ? askedHeight : width * 9 / 16;
        mView = StandIn.view(mContext, "CSJ " + mSlot.mCodeId, v -> {
            if (mListener != null) {
                mListener.onAdClicked(mView, getInteractionType());
            }
        }, "×", v -> {
            if (mDislikeCallback != null) {
                mDislikeCallback.onShow();
                mDislikeCallback.onSelected(0, "不感兴趣", false);
            }
        });
        mView.setLayoutParams(new ViewGroup.LayoutParams(StandIn.px(mContext, width), StandIn.px(mContext, height)));
        StandIn.post(() -> {
            if (mListener != null) {
                mListener.onRenderSuccess(mView, width, height);
                mListener.onAdShow(mView, getInteractionType());
            }
        });
    }

    public void destroy() {
        mListener = null;
        mDislikeCallback = null;
    }
}
