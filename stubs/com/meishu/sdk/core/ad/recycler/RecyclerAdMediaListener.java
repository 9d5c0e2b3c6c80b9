// Stand-in for Meishu's RecyclerAdMediaListener: how a feed ad's video plays.
package com.meishu.sdk.core.ad.recycler;

public interface RecyclerAdMediaListener {
    default void onProgressUpdate(long current, long total) {
    }

    default void onVideoLoaded() {
    }

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError();
}
