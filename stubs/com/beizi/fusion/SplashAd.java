// Stand-in for Beizi's SplashAd: a splash ad of the asked size, shown in the given container, that
// counts down and closes; cancel ends it without a callback.
package com.beizi.fusion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd extends StandIn {
    private final Context mContext;
    private final String mPosId;
    private final AdListener mListener;
    private int mWidthDp;
    private int mHeightDp;
    private View mView;
    private boolean mEnded;

    public SplashAd(Context context, View skipView, String posId, AdListener listener, long timeout) {
        mContext = context;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAd(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
        post(() -> {
            if (canFill(mPosId)) {
                mListener.onAdLoaded();
            } else {
                mListener.onAdFailedToLoad(NO_AD);
            }
        });
    }

    public void show(ViewGroup container) {
        mView = view(mContext, "Beizi splash " + mPosId, v -> mListener.onAdClicked(), null);
        container.addView(mView, 0, new ViewGroup.LayoutParams(px(mContext, mWidthDp), px(mContext, mHeightDp)));
        mListener.onAdShown();
        for (long left = PLAY_TIME; left > 0; left -= 1000) {
            final long tick = left;
            postDelayed(() -> {
                if (!mEnded) {
                    mListener.onAdTick(tick);
                }
            }, PLAY_TIME - left);
        }
        postDelayed(() -> {
            if (!mEnded) {
                end();
                mListener.onAdClosed();
            }
        }, PLAY_TIME);
    }

    public void cancel(Context context) {
        end();
    }

    private void end() {
        mEnded = true;
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
