/*
 * Loads one express ad as a banner or feed ad through the injected TTAdNative, renders the first
 * returned ad and passes its outcomes to a single ICallback. Those outcomes are load and render
 * failures, the rendered view with its size, and dislike choices. initAdSlot must run before
 * either load method, because both return silently while the slot is null. The callback field is
 * read only when each SDK event fires, so setting it after a load still takes effect. Events that
 * arrive while no callback is set are dropped.
 */
package com.valmerix.xiju.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.react.bridge.ReactContext;
import com.valmerix.xiju.utils.UIUtils;

import java.util.List;

public class AdLoader {

  /**
   * Receives each load's outcome; onFailed gets only the SDK message text, never the numeric error
   * code.
   */
  interface ICallback {
    void onFailed(String errorMessage);

    void onRenderView(View view, int width, int height);

    void onDisliked(int position, String value);
  }

  private ReactContext mReactContext;
  private TTAdNative mTTAdNative;
  private AdSlot mAdSlot;
  private ICallback mCallback;

  public AdLoader(ReactContext reactContext, TTAdNative ttAdNative) {
    mReactContext = reactContext;
    mTTAdNative = ttAdNative;
  }

  public void setCallback(ICallback callback) {
    mCallback = callback;
  }

  /**
   * A width or height of zero or less picks a default: width falls back to the screen width in dp,
   * height to 0f. For example, initAdSlot(id, 0, 150) on a 360dp-wide screen requests 360 by 150.
   */
  public void initAdSlot(String adUnitId, int adWidth, int adHeight) {
    float expressWidth = adWidth > 0 ? (float) adWidth : UIUtils.getScreenWidthDp(mReactContext);
    float expressHeight = adHeight > 0 ? (float) adHeight : 0f;

    // Asks for a single ad, which matches the load handlers reading only the first list entry.
    mAdSlot = new AdSlot.Builder()
        .setCodeId(adUnitId)
        .setSupportDeepLink(true)
        .setAdCount(1)
        .setExpressViewAcceptedSize(expressWidth, expressHeight)
        .build();
  }

  public void loadBannerAd() {
    if (mAdSlot == null) {
      return;
    }

    mTTAdNative.loadBannerExpressAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {
      @Override
      public void onError(int i, String s) {
        if (mCallback != null) {
          mCallback.onFailed(s);
        }
      }

      @Override
      public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // A null or empty result reaches no callback method, so the caller gets no signal at all.
        if (list == null || list.size() == 0) {
          return;
        }

        TTNativeExpressAd ad = list.get(0);
        // Listeners are attached before render() is called, so the render outcome is routed to the
        // callback.
        bindAdListener(ad);
        ad.render();
      }
    });
  }

  public void loadFeedAd() {
    if (mAdSlot == null) {
      return;
    }

    mTTAdNative.loadNativeExpressAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {
      @Override
      public void onError(int i, String s) {
        if (mCallback != null) {
          mCallback.onFailed(s);
        }
      }

      @Override
      public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // Same handling as the banner path: an empty result is ignored without notifying the
        // callback.
        if (list == null || list.size() == 0) {
          return;
        }

        TTNativeExpressAd ad = list.get(0);
        bindAdListener(ad);
        ad.render();
      }
    });
  }

  private void bindAdListener(TTNativeExpressAd ad) {
    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

      @Override
      public void onAdShow(View view, int i) {
      }

      @Override
      public void onAdClicked(View view, int i) {

      }

      @Override
      public void onRenderFail(View view, String s, int i) {
        if (mCallback != null) {
          mCallback.onFailed(s);
        }
      }

      @Override
      public void onRenderSuccess(View view, float width, float height) {
        if (mCallback != null) {
          // Float sizes are truncated toward zero, so 320.7 by 50.9 is reported as 320 by 50.
          mCallback.onRenderView(view, (int) width, (int) height);
        }
      }
    });

    // The dislike handler is bound with the activity that is current when the ad loads.
    bindDislike(ad, false);

    // Only download-type ads (interaction type 4) get a download listener
    if (ad.getInteractionType() != 4) {
      return;
    }

    ad.setDownloadListener(new TTAppDownloadListener() {
      @Override
      public void onIdle() {

      }

      @Override
      public void onDownloadActive(long l, long l1, String s, String s1) {

      }

      @Override
      public void onDownloadPaused(long l, long l1, String s, String s1) {

      }

      @Override
      public void onDownloadFailed(long l, long l1, String s, String s1) {

      }

      @Override
      public void onDownloadFinished(long l, String s, String s1) {

      }

      @Override
      public void onInstalled(String s, String s1) {

      }
    });
  }

  private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
    ad.setDislikeCallback(mReactContext.getCurrentActivity(), new TTAdDislike.DislikeInteractionCallback() {
      @Override
      public void onSelected(int position, String value) {
        if (mCallback != null) {
          // Passes the chosen option's position and text through unchanged.
          mCallback.onDisliked(position, value);
        }
      }

      @Override
      public void onCancel() {
      }
    });
  }
}
