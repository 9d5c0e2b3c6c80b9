// Stand-in for GDT's UnifiedBannerView: the banner is this view itself, filled with a plain View
// when it loads. A click on it is reported as clicked, on its close mark as closed. Once the app
// asks to confirm downloads, it is an app ad: a click asks for that confirmation, and on the app's
// confirm the banner shows its app downloading.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.pi.LADI;

public class UnifiedBannerView extends FrameLayout implements LADI {
    private final String mPosId;
    private UnifiedBannerADListener mListener;
    private DownloadConfirmListener mDownloadConfirmListener;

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
            addView(StandIn.view(getContext(), "GDT banner " + mPosId, v -> {
                mListener.onADClicked();
                if (mDownloadConfirmListener != null) {
                    StandIn.confirmDownload((Activity) getContext(), mPosId, mDownloadConfirmListener,
                            () -> ((TextView) v).append(" 下载中"));
                }
            }, v -> mListener.onADClosed()),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mListener.onADReceive();
            mListener.onADExposure();
        });
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        mDownloadConfirmListener = listener;
    }

    public void destroy() {
        removeAllViews();
        mListener = null;
    }
}
