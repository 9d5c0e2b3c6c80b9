// Stand-in for Meishu's RewardVideoLoader: loads one reward video for the slot's placement id, its
// video cached with it. Shown, it covers the screen and plays for 5 s, then completes, rewards and
// closes; closed earlier by its close mark, it is skipped with no reward. A click on it is reported.
package com.meishu.sdk.core.ad.reward;

import android.app.Activity;

import com.meishu.sdk.core.StandIn;
import com.meishu.sdk.core.ad.MsAdSlot;

import java.util.Collections;

public class RewardVideoLoader {
    private final MsAdSlot mSlot;
    private RewardAdEventListener mEventListener;

    public RewardVideoLoader(Activity activity, MsAdSlot slot, RewardAdEventListener listener) {
        mSlot = slot;
        mEventListener = listener;
    }

    public void loadAd() {
        StandIn.answer(mSlot, () -> mEventListener, () -> {
            Video video = new Video(mSlot);
            StandIn.post(() -> {
                if (mEventListener != null) {
                    mEventListener.onVideoCached(video);
                }
            });
            return video;
        });
    }

    public void destroy() {
        mEventListener = null;
    }

    private class Video extends StandIn.Ad implements RewardVideoAd {
        private RewardAdMediaListener mMediaListener;

        Video(MsAdSlot slot) {
            super(slot);
        }

        @Override
        public void setMediaListener(RewardAdMediaListener listener) {
            mMediaListener = listener;
        }

        @Override
        public void showAd(Activity activity) {
            play(activity, "Meishu reward video " + mSlot.getPid(), () -> {
                if (mMediaListener != null) {
                    mMediaListener.onVideoCompleted();
                }
                if (mEventListener != null) {
                    mEventListener.onReward(Collections.<String, Object>singletonMap("pid", mSlot.getPid()));
                }
            }, () -> {
                if (mMediaListener != null) {
                    mMediaListener.onSkippedVideo();
                }
            });
            if (mMediaListener != null) {
                mMediaListener.onVideoStart();
            }
        }
    }
}
