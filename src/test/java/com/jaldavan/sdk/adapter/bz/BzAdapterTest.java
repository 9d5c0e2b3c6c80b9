package com.jaldavan.sdk.adapter.bz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldavan.sdk.ADXiluSdk;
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
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.api.HttpUrl;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.listener.ADXiluInitListener;
import com.jaldavan.server.AdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Each ad type of platform "bz" through the SDK's public ad class, filled by the Beizi stand-in,
 * to the app's listener; and a placement the network cannot fill.
 */
@RunWith(RobolectricTestRunner.class)
public class BzAdapterTest {
    private static final String APP = "{\"platformMap\": {\"bz\": {\"appId\": \"20001\"}}, \"posInfoMap\": {"
            + "\"splash\": " + pos("splash", "101", 0) + ", \"express\": " + pos("feed", "102", 1)
            + ", \"unified\": " + pos("feed", "103", 0) + ", \"reward\": " + pos("rewardedVideo", "104", 0)
            + ", \"inter\": " + pos("interstitial", "105", 0) + ", \"empty\": " + pos("interstitial", "", 0)
            + ", \"bid\": " + pos("interstitial", "106", 0).replace("\"renderType\"", "\"bidType\": 1, \"renderType\"") + "}}";

    private AdServer server;
    private Activity activity;
    /** What the app's listener heard, in order; {@link #received} keeps the last ad of each call. */
    private final List<String> events = new ArrayList<>();
    private final Map<String, Object> received = new HashMap<>();

    private static String pos(String adType, String platformPosId, int renderType) {
        return "{\"adType\": \"" + adType + "\", \"totalTimeout\": 5000, \"platformPosIdList\": [{\"platform\": \"bz\","
                + " \"platformPosId\": \"" + platformPosId + "\", \"renderType\": " + renderType + "}]}";
    }

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        HttpUrl.API_CONFIG_INIT = server.getUrl(AdServer.CONFIG_INIT_PATH);
        HttpUrl.API_REPORT_STARTUP = server.getUrl("/core/v1/startups");
        HttpUrl.API_REPORT_INIT = server.getUrl("/core/v1/inits");
        HttpUrl.API_REPORT_ERROR = server.getUrl("/core/v1/errorLogs");
        HttpUrl.API_REPORT_AD_REQUEST = server.getUrl("/core/v1/adRequests");
        HttpUrl.hbReportsUrl = server.getUrl("/hbReports");
        server.putApp("bz_app", new JSONObject(APP));
        RuntimeEnvironment.getApplication().getSharedPreferences("com.jaldavan.sdk.xilu_sdk_config", Context.MODE_PRIVATE)
                .edit().putString("app_id", "bz_app").commit();
        List<String> init = new ArrayList<>();
        ADXiluSdk.getInstance().init(RuntimeEnvironment.getApplication(), new ADXiluInitConfig.Builder().appId("bz_app").build(),
                new ADXiluInitListener() {
                    @Override
                    public void onSuccess() {
                        init.add("success");
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        init.add(errorMessage);
                    }
                });
        waitFor(() -> !init.isEmpty());
        assertEquals("[success]", init.toString());
        // Beizi answers its async init later; the adapter counts as initialised from then on.
        waitFor(() -> ADSdkManager.getInstance().getAdapterIniter("bz").inited());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The SDK answers on the main looper, from its HTTP threads too. */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's listener (of the given types): records each call by name. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type, Class<?>... more) {
        List<Class<?>> types = new ArrayList<>(List.of(more));
        types.add(0, type);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), types.toArray(new Class<?>[0]), (proxy, method, args) -> {
            switch (method.getName()) {
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return type.getSimpleName();
                default:
                    events.add(method.getName());
                    received.put(method.getName(), args == null ? null : args[0]);
                    return null;
            }
        });
    }

    private static void play(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Loads the splash ad into the activity's content until it is shown; returns its parent. */
    private FrameLayout showSplash() {
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        ADXiluSplashAd ad = new ADXiluSplashAd(activity, parent);
        ad.setListener(listener(ADXiluSplashAdListener.class));
        ad.loadAd("splash");
        waitFor(() -> events.contains("onAdExpose"));
        return parent;
    }

    @Test
    public void splashShowsInItsContainerCountsDownAndCloses() {
        FrameLayout parent = showSplash();
        findText(parent, "Beizi splash 101").performClick();
        play(Duration.ofSeconds(6));

        assertTrue(events.removeIf("onADTick"::equals));
        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", events.toString());
    }

    @Test
    public void skippingTheSplashEndsBeizisAdAndCloses() {
        FrameLayout parent = showSplash();
        findText(parent, "跳过").performClick();
        play(Duration.ofSeconds(6));

        assertNull(findText(parent, "Beizi splash 101"));
        events.removeIf("onADTick"::equals);
        assertEquals("[onAdReceive, onAdExpose, onAdSkip, onAdClose]", events.toString());
    }

    @Test
    public void expressFeedAdIsDrawnByBeiziAndReportsItsSizeAndExposureOnScreen() {
        ADXiluNativeAd ad = new ADXiluNativeAd(activity);
        ad.setListener(listener(ADXiluNativeAdListener.class, ADXiluAdSizeListener.class));

        ad.loadAd("express");
        waitFor(() -> events.contains("onAdReceive"));
        ADXiluNativeExpressAdInfo info = (ADXiluNativeExpressAdInfo) ((List<?>) received.get("onAdReceive")).get(0);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        info.render(container);
        play(Duration.ofSeconds(1));
        findText(container, "Beizi feed 102").performClick();

        assertEquals("[onAdReceive, onAdSize, onAdExpose, onAdClick]", events.toString());
        assertEquals(container.getWidth(), received.get("onAdSize"));
    }

    @Test
    public void selfRenderedFeedAdIsExposedOnceRegisteredAndReportsClicks() {
        ADXiluNativeAd ad = new ADXiluNativeAd(activity);
        ad.setListener(listener(ADXiluNativeAdListener.class));

        ad.loadAd("unified");
        waitFor(() -> events.contains("onAdReceive"));
        ADXiluNativeFeedAdInfo info = (ADXiluNativeFeedAdInfo) ((List<?>) received.get("onAdReceive")).get(0);
        FrameLayout container = new FrameLayout(activity);
        Button action = new Button(activity);
        action.setText(info.getCtaText());
        container.addView(action);
        activity.setContentView(container);
        info.registerViewForInteraction(container, action);
        play(Duration.ofSeconds(1));
        action.performClick();

        assertEquals("Beizi feed 103", info.getTitle());
        assertEquals("[onAdReceive, onAdExpose, onAdClick]", events.toString());
    }

    @Test
    public void rewardVideoPlaysRewardsAndCloses() {
        ADXiluRewardVodAd ad = new ADXiluRewardVodAd(activity);
        ad.setListener(listener(ADXiluRewardVodAdListener.class));

        ad.loadAd("reward");
        waitFor(() -> events.contains("onVideoCache"));
        ((ADXiluRewardVodAdInfo) received.get("onAdReceive")).showRewardVod(activity);
        play(Duration.ofSeconds(6));

        assertEquals("[onAdReceive, onVideoCache, onAdExpose, onVideoComplete, onReward, onAdClose]", events.toString());
        assertEquals(true, ((ADXiluRewardVodAdInfo) received.get("onReward")).getRewardMap().get("rewardVerify"));
    }

    @Test
    public void interstitialShowsOverTheActivityAndClosesOnItsCloseMark() {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("inter");
        waitFor(() -> events.contains("onAdReady"));
        ((ADXiluInterstitialAdInfo) received.get("onAdReceive")).showInterstitial(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText((ViewGroup) dialog.getWindow().getDecorView(), "Beizi interstitial 105").performClick();
        findText((ViewGroup) dialog.getWindow().getDecorView(), "×").performClick();
        play(Duration.ofSeconds(1));

        assertEquals("[onAdReceive, onAdReady, onAdExpose, onAdClick, onAdClose]", events.toString());
    }

    @Test
    public void aBiddingInterstitialIsReceivedOnceItsBidIsTaken() {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("bid");
        waitFor(() -> !events.isEmpty());
        play(Duration.ofSeconds(1));

        assertEquals("[onAdReceive, onAdReady]", events.toString());
        assertEquals("106", ((ADXiluInterstitialAdInfo) received.get("onAdReady")).getPlatformPosId());
    }

    @Test
    public void aPlacementBeiziCannotFillEndsInOnAdFailed() throws Exception {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("empty");
        waitFor(() -> events.contains("onAdFailed"));

        assertEquals("[onAdFailed]", events.toString());
        assertEquals(-20101, ((ADXiluError) received.get("onAdFailed")).getCode());
        // Beizi's own no-ad code is reported to the server.
        waitFor(() -> !server.getPosts("/core/v1/errorLogs").isEmpty());
        JSONObject report = server.getPosts("/core/v1/errorLogs").get(0);
        assertEquals("bz 40020", report.getString("platform") + " " + report.getInt("errorCode"));
    }

    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().startsWith(text)) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
