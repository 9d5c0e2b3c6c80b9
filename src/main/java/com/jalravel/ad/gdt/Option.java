/*
 * Turns a video play policy code into the autoplay value passed to the ad library, and builds the
 * VideoOption used when binding video ads; both methods are static and keep no state.
 */
package com.jalravel.ad.gdt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qq.e.ads.cfg.VideoOption;

public class Option {

    /**
     * Codes 1 and 2 pass through unchanged, code 0 depends on the network, and any other code
     * returns 0; for example, code 0 on mobile data with Wi-Fi disconnected returns 2.
     */
    public static int getVideoPlayPolicy(int videoPolicy, Context context) {
        if (videoPolicy == 1) {
            return 1;
        } else if (videoPolicy == 0) {
            // 仅WIFI下自动播放
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isWifi = netInfo != null && netInfo.isConnected();
            return isWifi ? 1 : 2;
        } else if (videoPolicy == 2) {
            return 2;
        } else {
            return 0;
        }
    }


    public static VideoOption getVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);//视频自动播放策略
        builder.setAutoPlayMuted(true);//自动播放时为静音
        builder.setDetailPageMuted(false);//用于控制点击视频detailPage页时，是否为静音状态
        return builder.build();

    }
}
