/*
 * Contract for an ad loader: set a callback, then call loadAd, and results arrive as ICallback
 * events; IRewardCallback adds events for reward videos.
 */
package com.jalravel.ad;

import android.view.View;

public interface IAdLoader {

    void setCallback(ICallback cb);

    void loadAd(AdInfo adInfo);

    //清理数据
    void destory();


    interface ICallback {
        void onADExposure();

        void onADClosed();

        void onRenderView(View v, int width, int height);

        void onFailed(String message);
        void onDisliked(int position,String msg);
    }

    public interface IRewardCallback extends ICallback{
        void onVideoComplete();
        void onReward();
    }
    void playReward();
}
