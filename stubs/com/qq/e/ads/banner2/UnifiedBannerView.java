// Stand-in for GDT's UnifiedBannerView: the banner is this view itself, filled with a plain View
// when it loads. A click on it is reported as clicked, on its close mark as closed.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.pi.LADI;

public class UnifiedBannerView extends FrameLayout implements LADI {
    private final String mPosId;
    private UnifiedBannerADListener mListener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mPosId = posId;
        mListener = listener;
    }

    /** The stand-in's banner does not rotate. */
    public void setRefresh(int seconds) {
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
            addView(StandIn.view(getContext(), "GDT banner " + mPosId, v -> mListener.onADClicked(),
                    v -> mListener.onADClosed()),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mListener.onADReceive();
            mListener.onADExposure();
        });
    }

    /** The stand-in's banners are no app ads, so no download is confirmed. */
    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void destroy() {
        removeAllViews();
        mListener = null;
    }
}
