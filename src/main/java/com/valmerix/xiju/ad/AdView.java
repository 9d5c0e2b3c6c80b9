/*
 * Native view that React Native places on screen to show one ad from a chosen network. The manager
 * sets its AdInfo and later calls loadAd, which creates the network loader and registers this view
 * as its callback. The loader hands back a rendered ad view, which replaces the placeholder
 * layout. Results go back to JS as events: topChange carries the height to use, with -1 meaning
 * nothing to show, and viewExpose fires once after three seconds of exposure. Views compare by
 * priority so a queue returns higher-priority ads first.
 */
package com.valmerix.xiju.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.valmerix.xiju.R;
import com.valmerix.xiju.ad.bd.BdAdLoader;
import com.valmerix.xiju.ad.csj.CsjAdLoader;
import com.valmerix.xiju.ad.gdt.GdtAdLoader;
import com.valmerix.xiju.utils.Logger;
import com.valmerix.xiju.utils.UIUtils;

public class AdView extends FrameLayout implements IAdLoader.ICallback, Comparable<AdView> {
  private static final String TAG = "AdView";

  private AdInfo mAdInfo;
  private Context mContext;
  private boolean mLoaded = false;

  /**
   * Makes the viewExpose event fire at most once per view.
   */
  private boolean isSendExposure = false;

  private IAdLoader loader = null;

  public interface ICallback {
    void onRenderView();
  }

  private ICallback mCallback;

  public void setCallback(ICallback cb) {
    this.mCallback = cb;
  }


  public AdView(@NonNull Context context) {
    super(context);
    this.mContext = context;
    initView(context);
  }

  private void initView(Context context) {
    View adLayout = View.inflate(context, R.layout.ad_layout, null);
    addView(adLayout);
  }

  public void destory() {
    if (loader != null) {
      loader.destory();
      loader = null;
    }
    this.mContext = null;
    this.mAdInfo = null;
  }

  private final Runnable measureAndLayout =
      new Runnable() {
        @Override
        public void run() {
          measure(
              MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
          layout(getLeft(), getTop(), getRight(), getBottom());
        }
      };

  @Override
  public void requestLayout() {
    super.requestLayout();
    // React Native does its own layout and may not lay out children added later, so each layout
    // request also posts a pass that measures and lays out at the view's current size.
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
    Logger.i(TAG, "onDetachedFromWindow");
    // Drops a pending exposure message, so a view detached within three seconds of exposure sends
    // no viewExpose event.
    mHandler.removeMessages(1);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
  }

  public synchronized void loadAd(Activity act) {
    // mLoaded blocks a second load for the same view; onFailed clears it so a later call can
    // retry.
    if (mAdInfo != null && !mLoaded) {
      mLoaded = true;
      switch (mAdInfo.channel) {
        case CSJ:
          loader = new CsjAdLoader(act);
          loader.setCallback(this);
          break;
        case GDT:
          loader = new GdtAdLoader(act);
          loader.setCallback(this);
          break;
        case BAIDU:
          loader = new BdAdLoader(act);
          loader.setCallback(this);
          break;
        default:
          break;
      }
      if (loader != null) {
        loader.loadAd(mAdInfo);
      }
    }
  }

  public void setAdInfo(AdInfo info) {
    mAdInfo = info;
  }

  public void sendViewHeightEvent(int height) {
    if (getContext() instanceof ReactContext) {
      Log.i(TAG, "sendViewHeightEvent: height:" + height);
      WritableMap event = Arguments.createMap();
      event.putInt("height", height);
      ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
          .receiveEvent(
              getId(),
              "topChange",
              event);
    }
  }

  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        sendViewExposeEvent();
      }
    }
  };

  public void sendViewExposeEvent() {
    if (isSendExposure) {
      return;
    }
    if (getContext() instanceof ReactContext) {
      Log.i(TAG, "sendViewExposeEvent");
      WritableMap event = Arguments.createMap();
      event.putInt("aa", 5);
      ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
          .receiveEvent(
              getId(),
              "viewExpose",
              event);
    }
    isSendExposure = true;
  }

  public void onRenderView(final View adView, int w, int h) {
    this.removeAllViews();
    this.addView(adView);
    int height = h;
    // A configured width of 1 marks height as a fixed value; otherwise, for example, width 16,
    // height 9 and a 1080px-wide view give 607.5px, then converted to dip.
    if (mAdInfo.channel == AdInfo.AdChannel.GDT && mAdInfo.width > 0) {
      // gdt 的高度按配置的宽高比和当前宽度计算
      if (mAdInfo.width == 1 && mAdInfo.height > 0) {
        height = mAdInfo.height;
      } else {
        float height2 = -1;
        try {
          height2 = (float) mAdInfo.height / mAdInfo.width * getWidth();
        } catch (Exception e) {

        }
        if (height2 == -1) {
          height = -1;
        } else {
          height = UIUtils.px2dip(mContext, height2);
        }
      }
    }
    // A height of 0 is reported as -1, the same value sent on failure, dislike and close.
    sendViewHeightEvent(height == 0 ? -1 : height);
    mLoaded = true;

    if (mCallback != null) {
      mCallback.onRenderView();
    }
  }

  @Override
  public void onFailed(String msg) {
    sendViewHeightEvent(-1);
    mLoaded = false;
  }

  @Override
  public void onDisliked(int position, String value) {
    this.removeAllViews();
    sendViewHeightEvent(-1);
  }

  @Override
  public void onADClosed() {
    this.removeAllViews();
    sendViewHeightEvent(-1);
  }

  @Override
  public void onADExposure() {
    // Message 1 is delivered after 3000 ms unless the view is detached first.
    mHandler.sendEmptyMessageDelayed(1, 3000);
  }

  @Override
  public int compareTo(AdView o) {
    if (o == null || o.mAdInfo == null || this.mAdInfo == null) {
      // Missing AdInfo on either side counts as equal.
      return 0;
    }
    try {
      // Reversed subtraction puts higher priority first: for priorities 5 and 2 the 5 view gets 2
      // - 5 = -3, so a PriorityQueue polls it first.
      return o.mAdInfo.priority - this.mAdInfo.priority;
    } catch (Exception e) {
    }
    return 0;
  }
}
