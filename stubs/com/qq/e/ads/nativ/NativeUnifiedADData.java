// Stand-in for GDT's NativeUnifiedADData: one self-rendered ad, a 16:9 picture ad. Bound to the
// app's views, it is exposed, and a click on one of the given views is reported.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandIn;

import java.util.List;

public class NativeUnifiedADData {
    private NativeADEventListener mListener;

    NativeUnifiedADData() {
    }

    /** 1: a big picture with text (2 would be a video). */
    public int getAdPatternType() {
        return 1;
    }

    public int getPictureWidth() {
        return 1280;
    }

    public int getPictureHeight() {
        return 720;
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }

    public int getVideoDuration() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        mListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams,
                             List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onADClicked();
                }
            });
        }
        StandIn.post(() -> {
            if (mListener != null) {
                mListener.onADExposed();
            }
        });
    }

    /** The picture ads have no video to play. */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
    }

    public void resume() {
    }

    public void destroy() {
        mListener = null;
    }
}
