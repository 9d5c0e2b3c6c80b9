// Stand-in for GDT's NativeExpressAD: loads express (SDK-rendered) feed ads of the asked size.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onNoAD(AdError error);
    }

    private final Context mContext;
    private final ADSize mSize;
    private final String mPosId;
    private final NativeExpressADListener mListener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        mContext = context;
        mSize = size;
        mPosId = posId;
        mListener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    /** Loads count ads; each is rendered by its render(). */
    public void loadAD(int count) {
        if (!StandIn.canFill(mPosId)) {
            StandIn.post(() -> mListener.onNoAD(StandIn.noAd(mPosId)));
            return;
        }
        List<NativeExpressADView> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new NativeExpressADView(mContext, mSize, mPosId, mListener));
        }
        StandIn.post(() -> mListener.onADLoaded(ads));
    }
}
