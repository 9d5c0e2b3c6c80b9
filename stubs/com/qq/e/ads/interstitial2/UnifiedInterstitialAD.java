// Stand-in for GDT's UnifiedInterstitialAD: an interstitial (loadAD, shown in a window over the
// activity) or a full-screen ad (loadFullScreenAD, shown over the whole screen), a plain picture
// ad. A click on it is reported as clicked, on its close mark as closed.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.StandIn;
import com.qq.e.comm.pi.LADI;

public class UnifiedInterstitialAD implements LADI {
    private final Activity mActivity;
    private final String mPosId;
    private UnifiedInterstitialADListener mListener;
    private Dialog mDialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        mActivity = activity;
        mPosId = posId;
        mListener = listener;
    }

    /**
     * Ignored in this stub; in GDT the option sets how a video interstitial plays, such as
     * autoplay and muting.
     */
    public void setVideoOption(VideoOption option) {
    }

    /** The stand-in's ads are pictures, so no video plays. */
    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
    }

    /** 1: a picture (2 would be a video). */
    public int getAdPatternType() {
        return 1;
    }

    public void loadAD() {
        StandIn.post(() -> {
            if (mListener == null) {
                return;
            }
            if (!StandIn.canFill(mPosId)) {
                mListener.onNoAD(StandIn.noAd(mPosId));
                return;
            }
            mListener.onADReceive();
            mListener.onRenderSuccess();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        show(activity, 300, 250, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
    }

    public void showFullScreenAD(Activity activity) {
        show(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
    }

    private void show(Activity activity, int width, int height, int theme) {
        Activity owner = activity != null ? activity : mActivity;
        mDialog = new Dialog(owner, theme);
        mDialog.setContentView(StandIn.view(owner, "GDT interstitial " + mPosId, v -> {
            if (mListener != null) {
                mListener.onADClicked();
            }
        }, v -> mDialog.dismiss()), new ViewGroup.LayoutParams(StandIn.px(owner, width), StandIn.px(owner, height)));
        mDialog.setOnDismissListener(d -> {
            if (mListener != null) {
                mListener.onADClosed();
            }
        });
        mDialog.show();
        mListener.onADOpened();
        mListener.onADExposure();
    }

    public void destroy() {
        mListener = null;
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
