// Stand-in for GDT's NativeExpressADView: one express feed ad, a plain View of the asked size. A
// click on it is reported as clicked, on its close mark as closed.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.pi.LADI;

public class NativeExpressADView extends FrameLayout implements LADI {
    private final ADSize mSize;
    private final String mPosId;
    private NativeExpressAD.NativeExpressADListener mListener;

    NativeExpressADView(Context context, ADSize size, String posId,
                        NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        mSize = size;
        mPosId = posId;
        mListener = listener;
    }

    /** Draws the ad; it is exposed once drawn. */
    public void render() {
        addView(StandIn.view(getContext(), "GDT " + mPosId,
                v -> mListener.onADClicked(this), v -> mListener.onADClosed(this)),
                new LayoutParams(StandIn.px(getContext(), mSize.mWidth), StandIn.px(getContext(), mSize.mHeight)));
        StandIn.post(() -> {
            if (mListener != null) {
                mListener.onRenderSuccess(this);
                mListener.onADExposure(this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
        mListener = null;
    }

    /** The stand-in's ads carry no data beyond their view. */
    public AdData getBoundData() {
        return null;
    }
}
