/*
 * Hosts one ad from the CSJ, GDT or BAIDU SDK inside a FrameLayout and reports its state to React
 * Native. loadAd picks a loader from the channel of the AdInfo set by setAdInfo and registers this
 * view as the loader's callback. The loader's callbacks then put the rendered ad view in place and
 * send a height in dp through a topChange event, or send -1 when the ad fails, is disliked or
 * closes. An exposure schedules a one-time viewExpose event three seconds later, and an optional
 * ICallback is told when the ad has rendered.
 */
package com.jalravel.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.jalravel.R;
import com.jalravel.ad.bd.BdAdLoader;
import com.jalravel.ad.csj.CsjAdLoader;
import com.jalravel.ad.gdt.GdtAdLoader;
import com.jalravel.utils.Logger;
import com.jalravel.utils.UIUtils;

/// 对接各个平台广告
public class AdView extends FrameLayout implements IAdLoader.ICallback,
        Comparable<AdView> {
    private static final String TAG  = "AdView";

    public interface ICallback {
        void onRenderView();
    }
    private Context mContext;
    private ICallback mCallback;

    /**
     * Set by the first loadAd so that later calls return early. Only onFailed resets it, which
     * allows a retry.
     */
    private boolean mLoaded = false;

    private AdInfo mAdInfo;
    private boolean isSendExposure = false;

    private IAdLoader loader = null;

    public AdView(Context context) {
        super(context);
        this.mContext = context;

        initView(context);
    }

    public void setCallback(ICallback callback) {
        this.mCallback = callback;
    }

    private void initView(Context context) {
        addView(View.inflate(context, R.layout.ad_layout, null));
    }

    /**
     * Afterwards mAdInfo is null, so loadAd does nothing until setAdInfo is called again.
     */
    public void destory() {
        if (loader != null) {
            loader.destory();
            loader = null;
        }

        mContext = null;
        this.mAdInfo = null;
    }

    /**
     * Each layout request also posts measureAndLayout, which on the next loop pass measures this
     * view at exactly its current size and lays it out at its current bounds.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        post(measureAndLayout);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.i(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.i(TAG, "onAttachedToWindow");
        // Drops any pending exposure message so the event is not sent after the view leaves the
        // window.
        mHandler.removeMessages(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendViewExposeEvent();
                    break;
            }
        }
    };

    public synchronized void loadAd(Activity context) {
        // setAdInfo must come first. The mLoaded guard, under the lock, lets repeated calls start
        // at most one load.
        if (mAdInfo == null || mLoaded) {
            return;
        }

        mLoaded = true;

        switch (mAdInfo.channel) {
            case CSJ:
                loader = new CsjAdLoader(context);
                loader.setCallback(this);
                break;
            case GDT:
                loader = new GdtAdLoader(context);
                loader.setCallback(this);
                break;
            case BAIDU:
                loader = new BdAdLoader(context);
                loader.setCallback(this);
                break;
            default:
        }

        if (loader != null) {
            loader.loadAd(mAdInfo);
        }
    }

    public void setAdInfo(AdInfo adInfo) {
        this.mAdInfo = adInfo;
    }

    public void sendViewHeightEvent(int height) {
        if (getContext() instanceof ReactContext) {
            Log.i(TAG, "sendViewHeightEvent: height:" + height);
            WritableMap event = Arguments.createMap();
            event.putInt("height", height);
            ReactContext reactContext = (ReactContext) getContext();
            // The event is addressed to this view's id.
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    getId(), "topChange", event);
        }
    }

    public void sendViewExposeEvent() {
        // The flag is set even when the context is not a ReactContext, so the event is tried at
        // most once per view.
        if (isSendExposure) {
            return;
        }

        if (getContext() instanceof ReactContext) {
            Log.i(TAG, "sendViewExposeEvent");
            WritableMap event = Arguments.createMap();
            event.putInt("aa", 5);
            ReactContext reactContext = (ReactContext) getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    getId(), "viewExpose", event);
        }

        isSendExposure = true;

    }

    @Override
    public void onRenderView(View v, int w, int h) {

        removeAllViews();
        addView(v);

        int height = 0;

        // For GDT with a known width, the height follows the ad's aspect ratio at this view's
        // width. An ad of 320 by 180 in a view 1080 px wide gives 0.5625 × 1080 = 607.5 px, which
        // is then converted to dp. A width of exactly 1 with a positive height means that height
        // is used as given.
        if (mAdInfo.channel == AdInfo.AdChannel.GDT && mAdInfo.width > 0) {
            if (mAdInfo.width != 1 || mAdInfo.height <= 0) {
                float h2 = -1;

                try {
                    float scaleH = ((float) mAdInfo.height) / mAdInfo.width;
                    h2 = scaleH * getWidth();
                } catch (Exception ex) {
                }

                // h2 stays -1 only when the ratio computation threw.
                if (h2 == -1) {
                    height = -1;
                } else {
                    height = UIUtils.px2dip(mContext, h2);
                }
            } else {
                height = mAdInfo.height;
            }
        } else {
            // Other channels, or GDT with no width, use the height the loader passed in.
            height = h;
        }


        // A zero height is reported as -1, the same value used for failure.
        if (height == 0) {
            height = -1;
        }

        sendViewHeightEvent(height);
        mLoaded = true;

        if (mCallback != null) {
            mCallback.onRenderView();
        }
    }

    @Override
    public void onFailed(String error) {
        sendViewHeightEvent(-1);
        // Clearing mLoaded lets a later loadAd call start again.
        mLoaded = false;
    }

    @Override
    public void onDisliked(int type, String desc) {
        removeAllViews();
        sendViewHeightEvent(-1);
    }

    @Override
    public void onADClosed() {
        removeAllViews();
        sendViewHeightEvent(-1);
    }

    @Override
    public void onADExposure() {
        // The exposure event fires 3000 ms later unless the view detaches first.
        mHandler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public int compareTo(AdView o) {
        // Views without ad info compare as equal. Otherwise higher priority sorts first: a
        // priority of 5 against this view's 1 gives 4, so this view sorts after the other.
        if (o == null || o.mAdInfo == null || mAdInfo == null) {
            return 0;
        }

        try {
            return o.mAdInfo.priority - mAdInfo.priority;
        } catch (Exception e) {
            return  0;
        }
    }
}
