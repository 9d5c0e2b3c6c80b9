// Stand-in for Meishu's IFullScreenMediaListener: how a full-screen video's playing ends.
package com.meishu.sdk.core.ad.fullscreenvideo;

public interface IFullScreenMediaListener {
    void onVideoCompleted();

    void onSkippedVideo();
}
