// Stand-in for GDT's NativeUnifiedAD: loads self-rendered ads, which the app draws itself.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.StandIn;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String mPosId;
    private final NativeADUnifiedListener mListener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVastClassName(String className) {
    }

    public void loadData(int count) {
        if (!StandIn.canFill(mPosId)) {
            StandIn.post(() -> mListener.onNoAD(StandIn.noAd(mPosId)));
            return;
        }
        List<NativeUnifiedADData> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new NativeUnifiedADData(mPosId));
        }
        StandIn.post(() -> mListener.onADLoaded(ads));
    }
}
