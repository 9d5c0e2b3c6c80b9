// Stand-in for Beizi's NativeUnifiedAd: loads one self-rendered feed ad, a text ad with no picture
// or video. Once the app registers its views, the ad is shown, and a click on one of them is
// reported as clicked.
package com.beizi.fusion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAd extends StandIn {
    private final Context mContext;
    private final String mPosId;
    private final NativeUnifiedAdListener mListener;

    public NativeUnifiedAd(Context context, String posId, NativeUnifiedAdListener listener, long timeout, int count) {
        mContext = context;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAd() {
        post(() -> {
            if (canFill(mPosId)) {
                mListener.onAdLoaded(new Response());
            } else {
                mListener.onAdFailed(NO_AD);
            }
        });
    }

    private class Response implements NativeUnifiedAdResponse {
        private final FrameLayout mContainer = new FrameLayout(mContext);

        @Override
        public String getTitle() {
            return "Beizi feed " + mPosId;
        }

        @Override
        public String getDescription() {
            return "Beizi stand-in ad";
        }

        /** 1: a picture-and-text ad. */
        @Override
        public int getMaterialType() {
            return 1;
        }

        @Override
        public String getActionText() {
            return "查看详情";
        }

        @Override
        public String getAdLogoUrl() {
            return null;
        }

        @Override
        public List<String> getImgList() {
            return new ArrayList<>();
        }

        @Override
        public View getVideoView() {
            return null;
        }

        @Override
        public ViewGroup getViewContainer() {
            return mContainer;
        }

        @Override
        public void registerViewForInteraction(List<View> views) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(v -> mListener.onAdClick());
                }
            }
            post(mListener::onAdShown);
        }

        @Override
        public boolean isVideo() {
            return false;
        }
    }
}
