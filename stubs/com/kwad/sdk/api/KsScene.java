// Stand-in for Kuaishou's KsScene: what an ad request asks for (position id, count, extras).
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.SplashAdExtraData;

import java.util.HashMap;
import java.util.Map;

public class KsScene {
    final long mPosId;
    int mAdNum = 1;
    /** Given back with the reward of a reward video. */
    Map<String, String> mRewardCallbackExtraData = new HashMap<>();

    private KsScene(long posId) {
        mPosId = posId;
    }

    public static class Builder {
        private final KsScene mScene;

        public Builder(long posId) {
            mScene = new KsScene(posId);
        }

        public Builder adNum(int adNum) {
            mScene.mAdNum = adNum;
            return this;
        }

        /** The stand-in's splash ads have no shake or rotate interaction to turn off. */
        public Builder setSplashExtraData(SplashAdExtraData extraData) {
            return this;
        }

        public Builder rewardCallbackExtraData(Map<String, String> extraData) {
            mScene.mRewardCallbackExtraData = extraData;
            return this;
        }

        public KsScene build() {
            return mScene;
        }
    }
}
