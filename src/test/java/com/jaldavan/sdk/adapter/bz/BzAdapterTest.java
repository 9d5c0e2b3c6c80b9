package com.jaldavan.sdk.adapter.bz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluNativeExpressAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluNativeFeedAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluAdSizeListener;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.adapter.AdapterTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each ad type of an app whose config names platform "bz", through the SDK's public ad class to
 * the app's listener, with the Beizi stand-in SDK answering; and a placement it cannot fill.
 */
@RunWith(RobolectricTestRunner.class)
public class BzAdapterTest extends AdapterTestBase {
    public BzAdapterTest() {
        // "bz_app" names the init config, and ADXiluIniter is this package's class.
        super("bz_app", new ADXiluIniter());
    }

    /** Loads the splash ad into the activity's content until it is shown; returns its parent. */
    private FrameLayout showSplash() {
        // Each call sets a new parent as the content view, replacing whatever was there.
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        ADXiluSplashAd ad = new ADXiluSplashAd(activity, parent);
        ad.setListener(listener(ADXiluSplashAdListener.class));
        ad.loadAd("splash");
        waitForCall("onAdExpose");
        return parent;
    }

    @Test
    public void splashShowsInItsContainerCountsDownAndCloses() {
        FrameLayout parent = showSplash();
        label(parent, "Beizi splash 101").performClick();
        play();

        // removeIf is true only if at least one onADTick was recorded. So this asserts that the
        // countdown ticked, then drops the ticks, whose count is not fixed here.
        assertTrue(calls.removeIf("onADTick"::equals));
        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    public void skippingTheSplashEndsBeizisAdAndCloses() {
        FrameLayout parent = showSplash();
        label(parent, "跳过").performClick();
        play();

        // label gives null when no view carries the text, so this asserts the ad's view is gone
        // after the skip.
        assertNull(label(parent, "Beizi splash 101"));
        // Here the ticks are dropped without requiring any.
        calls.removeIf("onADTick"::equals);
        assertEquals("[onAdReceive, onAdExpose, onAdSkip, onAdClose]", calls.toString());
    }

    @Test
    public void expressFeedAdIsDrawnByBeiziAndReportsItsSizeAndExposureOnScreen() {
        ADXiluNativeAd ad = new ADXiluNativeAd(activity);
        ad.setListener(listener(ADXiluNativeAdListener.class, ADXiluAdSizeListener.class));

        ad.loadAd("express");
        waitForCall("onAdReceive");
        ADXiluNativeExpressAdInfo info = (ADXiluNativeExpressAdInfo) ((List<?>) arg("onAdReceive")).get(0);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        info.render(container);
        // Idling the main looper for a second lets the queued work that reports size and exposure
        // run before the click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        label(container, "Beizi feed 102").performClick();

        assertEquals("[onAdReceive, onAdSize, onAdExpose, onAdClick]", calls.toString());
        // The reported size is the width of the container the ad was rendered into.
        assertEquals(container.getWidth(), arg("onAdSize"));
    }

    @Test
    public void selfRenderedFeedAdIsExposedOnceRegisteredAndReportsClicks() {
        ADXiluNativeAd ad = new ADXiluNativeAd(activity);
        ad.setListener(listener(ADXiluNativeAdListener.class));

        ad.loadAd("unified");
        waitForCall("onAdReceive");
        ADXiluNativeFeedAdInfo info = (ADXiluNativeFeedAdInfo) ((List<?>) arg("onAdReceive")).get(0);
        FrameLayout container = new FrameLayout(activity);
        Button action = new Button(activity);
        action.setText(info.getCtaText());
        container.addView(action);
        activity.setContentView(container);
        // The container is already the content view when the views are registered. The one-second
        // idle then lets exposure be reported before the click.
        info.registerViewForInteraction(container, action);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        action.performClick();

        assertEquals("Beizi feed 103", info.getTitle());
        assertEquals("[onAdReceive, onAdExpose, onAdClick]", calls.toString());
    }

    @Test
    public void rewardVideoPlaysRewardsAndCloses() {
        ADXiluRewardVodAd ad = new ADXiluRewardVodAd(activity);
        ad.setListener(listener(ADXiluRewardVodAdListener.class));

        ad.loadAd("reward");
        waitForCall("onVideoCache");
        ((ADXiluRewardVodAdInfo) arg("onAdReceive")).showRewardVod(activity);
        play();

        assertEquals("[onAdReceive, onVideoCache, onAdExpose, onVideoComplete, onReward, onAdClose]", calls.toString());
        assertEquals(true, ((ADXiluRewardVodAdInfo) arg("onReward")).getRewardMap().get("rewardVerify"));
    }

    @Test
    public void interstitialShowsOverTheActivityAndClosesOnItsCloseMark() {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("inter");
        waitForCall("onAdReady");
        ((ADXiluInterstitialAdInfo) arg("onAdReceive")).showInterstitial(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        label(dialog.getWindow().getDecorView(), "Beizi interstitial 105").performClick();
        label(dialog.getWindow().getDecorView(), "×").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("[onAdReceive, onAdReady, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    public void aBiddingInterstitialIsReceivedOnceItsBidIsTaken() {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("bid");
        // Any first callback ends the wait; the idle that follows lets onAdReady come after
        // onAdReceive.
        waitFor(() -> !calls.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("[onAdReceive, onAdReady]", calls.toString());
        // The ready info carries the Beizi position id behind placement "bid".
        assertEquals("106", ((ADXiluInterstitialAdInfo) arg("onAdReady")).getPlatformPosId());
    }

    @Test
    public void aPlacementBeiziCannotFillEndsInOnAdFailed() throws Exception {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("empty");
        waitForCall("onAdFailed");

        assertEquals("[onAdFailed]", calls.toString());
        assertEquals(-20101, ((ADXiluError) arg("onAdFailed")).getCode());
        // Beizi's own no-ad code is reported to the server.
        waitFor(() -> !server.getPosts("/core/v1/errorLogs").isEmpty());
        JSONObject report = server.getPosts("/core/v1/errorLogs").get(0);
        // getString and getInt throw when a field is missing, so an absent field fails the test
        // instead of comparing defaults. That is also why the method throws Exception.
        assertEquals("bz 40020", report.getString("platform") + " " + report.getInt("errorCode"));
    }
}
