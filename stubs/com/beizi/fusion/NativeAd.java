// Stand-in for Beizi's NativeAd: one express (SDK-drawn) feed ad, a plain View of the asked size
// (a height of 0 giving it 16:9), shown once it is on screen. A click on it is reported as clicked,
// on its close mark as closed.
package com.beizi.fusion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd extends StandIn {
    private final Context mContext;
    private final String mPosId;
    private NativeAdListener mListener;

    public NativeAd(Context context, String posId, NativeAdListener listener, long timeout, int count) {
        mContext = context;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAd(int widthDp, int heightDp) {
        post(() -> {
            if (mListener == null) {
                return;
            }
            if (!canFill(mPosId)) {
                mListener.onAdFailed(NO_AD);
                return;
            }
            View ad = view(mContext, "Beizi feed " + mPosId, v -> {
                if (mListener != null) {
                    mListener.onAdClick();
                }
            }, v -> {
                if (mListener != null) {
                    mListener.onAdClosed((View) v.getParent());
                }
            });
            int height = heightDp > 0 ? heightDp : widthDp * 9 / 16;
            ad.setLayoutParams(new ViewGroup.LayoutParams(px(mContext, widthDp), px(mContext, height)));
            ad.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    post(() -> {
                        if (mListener != null) {
                            mListener.onAdShown();
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            mListener.onAdLoaded(ad);
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        mListener = null;
    }
}
