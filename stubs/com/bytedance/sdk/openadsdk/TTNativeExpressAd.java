// Stand-in for Pangle's TTNativeExpressAd: one express (SDK-rendered) ad, a plain View that
// render() sizes to the slot. A click on it is reported as clicked; its close mark turns it down
// (dislike).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTNativeExpressAd implements TTClientBidding {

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
        mView = StandIn.view(context, "CSJ " + slot.mCodeId, v -> {
            if (mListener != null) {
                mListener.onAdClicked(mView, getInteractionType());
            }
        }, "×", v -> {
            if (mDislikeCallback != null) {
                mDislikeCallback.onShow();
                mDislikeCallback.onSelected(0, "不感兴趣", false);
            }
        });
    }

    /** The ad's view, drawn by render(). */
    public View getExpressAdView() {
        return mView;
    }

    public MediationBaseManager getMediationManager() {
        return StandIn.mediationManager(mSlot);
    }

    /** The stand-in's ads are single, with nothing to turn over. */
    public void setSlideIntervalTime(int intervalMillis) {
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
     * 16:9; it is shown once drawn and on screen.
     */
    public void render() {
        float density = mContext.getResources().getDisplayMetrics().density;
        float width = mSlot.mExpressWidth > 0 ? mSlot.mExpressWidth : mSlot.mImageWidth / density;
        float askedHeight = mSlot.mExpressWidth > 0 ? mSlot.mExpressHeight : mSlot.mImageHeight / density;
        float height = askedHeight > 0 ? askedHeight : width * 9 / 16;
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        params.width = StandIn.px(mContext, width);
        params.height = StandIn.px(mContext, height);
        mView.setLayoutParams(params);
        // Always reports success; Pangle's SDK may call onRenderFail instead.
        StandIn.post(() -> {
            if (mListener != null) {
                mListener.onRenderSuccess(mView, width, height);
            }
        });
        StandIn.whenShown(mView, () -> {
            if (mListener != null) {
                mListener.onAdShow(mView, getInteractionType());
            }
        });
    }

    public void destroy() {
        mListener = null;
        mDislikeCallback = null;
    }
}
