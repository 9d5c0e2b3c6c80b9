package com.jaldavan.sdk.adapter.ms;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.ADXiluDrawVodAd;
import com.jaldavan.sdk.ad.ADXiluFullScreenVodAd;
import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.data.ADXiluFullScreenVodAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluNativeExpressAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.adapter.AdapterTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each ad type of an app whose config names platform "ms", through the SDK's public ad class to
 * the app's listener, with the Meishu stand-in SDK answering.
 */
@RunWith(RobolectricTestRunner.class)
public class MsAdapterTest extends AdapterTestBase {
    public MsAdapterTest() {
        super("ms_app", new ADXiluIniter());
    }

    @Test
    public void splash() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ADXiluSplashAd ad = new ADXiluSplashAd(activity, container);
        ad.setListener(listener(ADXiluSplashAdListener.class));

        ad.loadAd("ms_splash");
        waitForCall("onAdExpose");
        label(container, "Meishu splash 2001").performClick();
        play();

        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    public void banner() {
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        ADXiluBannerAd ad = new ADXiluBannerAd(activity, parent);
        ad.setListener(listener(ADXiluBannerAdListener.class));

        ad.loadAd("ms_banner");
        waitForCall("onAdExpose");
        // No close is exercised, so, unlike the ks banner, the list ends at onAdClick.
        label(parent, "Meishu banner 2002").performClick();

        assertEquals("[onAdReceive, onAdExpose, onAdClick]", calls.toString());
    }

    @Test
    public void expressFeed() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ADXiluNativeAd ad = new ADXiluNativeAd(activity);
        ad.setListener(listener(ADXiluNativeAdListener.class));

        ad.loadAd("ms_feed", 2);
        waitForCall("onAdReceive");
        List<?> ads = (List<?>) arg("onAdReceive");
        ADXiluNativeExpressAdInfo info = (ADXiluNativeExpressAdInfo) ads.get(0);
        container.addView(info.getNativeExpressAdView(container));
        info.render(container);
        waitForCall("onAdExpose");
        // The "#1" suffix targets the first of the two ads, the only one rendered.
        label(container, "Meishu feed 2003 #1").performClick();
        label(container, "×").performClick();

        assertEquals(2, ads.size());
        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    public void rewardVideo() {
        ADXiluRewardVodAd ad = new ADXiluRewardVodAd(activity);
        ad.setListener(listener(ADXiluRewardVodAdListener.class));

        ad.loadAd("ms_reward");
        waitForCall("onVideoCache");
        ((ADXiluRewardVodAdInfo) arg("onAdReceive")).showRewardVod(activity);
        play();

        assertEquals("[onAdReceive, onVideoCache, onAdExpose, onVideoComplete, onReward, onAdClose]", calls.toString());
    }

    @Test
    public void fullScreenVideo() {
        ADXiluFullScreenVodAd ad = new ADXiluFullScreenVodAd(activity);
        ad.setListener(listener(ADXiluFullScreenVodAdListener.class));

        ad.loadAd("ms_fullscreen");
        waitForCall("onVideoCache");
        ((ADXiluFullScreenVodAdInfo) arg("onAdReceive")).showFullScreenVod(activity);
        play();

        assertEquals("[onAdReceive, onVideoCache, onAdExpose, onVideoComplete, onAdClose]", calls.toString());
    }

    @Test
    public void interstitial() {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("ms_interstitial");
        // No onAdReady is awaited or expected for this network; the ad is shown on onAdReceive.
        waitForCall("onAdReceive");
        ((ADXiluInterstitialAdInfo) arg("onAdReceive")).showInterstitial(activity);
        // Runs the queued show so the dialog exists before its label is looked up.
        ShadowLooper.idleMainLooper();
        label(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Meishu interstitial 2006").performClick();
        // A second idle lets the close that follows the click run, giving onAdClose.
        ShadowLooper.idleMainLooper();

        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    public void aBidSourceDeliversTheAdItLoadedForTheBid() {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("ms_bid");
        // Each pass moves the main looper's clock one second, so timed steps of the bid round come
        // due.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return !calls.isEmpty();
        });

        assertEquals("[onAdReceive]", calls.toString());
        // "2008" is the position loaded for the bid; any other id means a different source's ad
        // was delivered.
        assertEquals("2008", ((ADXiluInterstitialAdInfo) arg("onAdReceive")).getPlatformPosId());
    }

    @Test
    public void drawVideoHasNoMeishuAdAndFailsWhenItsSourceTimesOut() {
        ADXiluDrawVodAd ad = new ADXiluDrawVodAd(activity);
        ad.setListener(listener(ADXiluDrawVodAdListener.class));

        ad.loadAd("ms_draw");
        // Stepping the clock lets the source's timeout fire; no ad callback precedes onAdFailed.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return calls.contains("onAdFailed");
        });

        assertEquals("[onAdFailed]", calls.toString());
    }

    @Test
    public void aPositionTheNetworkCannotFillEndsInOnAdFailed() throws Exception {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("ms_no_fill");
        waitForCall("onAdFailed");
        // The report is awaited before the asserts, since it is posted after onAdFailed.
        waitFor(() -> !server.getPosts("/core/v1/errorLogs").isEmpty());

        assertEquals("[onAdFailed]", calls.toString());
        assertEquals(-20101, ((ADXiluError) arg("onAdFailed")).getCode());
        // The Meishu no-ad error reached the adapter, which reported it.
        assertEquals(204, server.getPosts("/core/v1/errorLogs").get(0).getInt("errorCode"));
    }
}
