// Stand-in for Pangle's TTFeedAd: one self-rendered ad. Its texts come from the request, its
// material is a video, a plain labelled View, and it has no pictures; the views the app registers
// report clicks, and it is shown once its registered container is on screen.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTFeedAd implements TTClientBidding {
    /** The image mode of an ad whose material is a video. */
    private static final int IMAGE_MODE_VIDEO = 5;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTFeedAd ad);

        void onAdCreativeClick(View view, TTFeedAd ad);

        void onAdShow(TTFeedAd ad);
    }

    private final Context mContext;
    private final AdSlot mSlot;
    private final int mNumber;
    private View mAdView;

    TTFeedAd(Context context, AdSlot slot, int number) {
        mContext = context;
        mSlot = slot;
        mNumber = number;
    }

    public String getTitle() {
        return "CSJ " + mSlot.mCodeId + " #" + mNumber;
    }

    public String getDescription() {
        return "Pangle stand-in ad " + mNumber + " of code id " + mSlot.mCodeId;
    }

    public String getButtonText() {
        return "查看详情";
    }

    public TTImage getIcon() {
        return null;
    }

    public List<TTImage> getImageList() {
        return new ArrayList<>();
    }

    public int getImageMode() {
        return IMAGE_MODE_VIDEO;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    /** The video. */
    public View getAdView() {
        if (mAdView == null) {
            mAdView = StandIn.view(mContext, getTitle(), null, null, null);
        }
        return mAdView;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        StandIn.whenShown(container, () -> listener.onAdShow(this));
    }
}
