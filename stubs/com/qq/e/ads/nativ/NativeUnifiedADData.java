// Stand-in for GDT's NativeUnifiedADData: one self-rendered ad, a 16:9 picture ad with a title
// and text (its picture a plain colour, so it has no image urls). Bound to the app's views, it is
// exposed, and a click on one of the given views is reported; on an app ad (one whose download the
// app asks to confirm) the click also asks for that confirmation, and the app then downloads.
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandIn;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.pi.LADI;

import java.util.Collections;
import java.util.List;

public class NativeUnifiedADData implements LADI {
    private final String mPosId;
    private NativeADEventListener mListener;
    private DownloadConfirmListener mDownloadConfirmListener;
    private int mAppStatus;

    NativeUnifiedADData(String posId) {
        mPosId = posId;
    }

    public String getTitle() {
        return "GDT " + mPosId;
    }

    public String getDesc() {
        return "A self-rendered ad of placement " + mPosId;
    }

    public String getIconUrl() {
        return "";
    }

    public String getImgUrl() {
        return "";
    }

    public List<String> getImgList() {
        return Collections.emptyList();
    }

    public String getCTAText() {
        return "查看详情";
    }

    /** An ad whose download the app asks to confirm installs an app; the others open a page. */
    public boolean isAppAd() {
        return mDownloadConfirmListener != null;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        mDownloadConfirmListener = listener;
    }

    /** 0: the ad's app is not installed, 4: it is downloading. */
    public int getAppStatus() {
        return mAppStatus;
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
                if (isAppAd()) {
                    StandIn.confirmDownload(context instanceof Activity ? (Activity) context : null, mPosId,
                            mDownloadConfirmListener, () -> {
                                mAppStatus = 4;
                                if (mListener != null) {
                                    mListener.onADStatusChanged();
                                }
                            });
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

    /** Draws the ad's picture, a plain colour, into the given views. */
    public void bindImageViews(List<ImageView> imageViews, int defaultImageRes) {
        for (ImageView view : imageViews) {
            view.setImageDrawable(new ColorDrawable(0xFF1565C0));
        }
    }

    public void resume() {
    }

    public void destroy() {
        mListener = null;
    }
}
