package com.jaldavan.sdk.adapter.csj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.ADXiluDrawVodAd;
import com.jaldavan.sdk.ad.ADXiluFullScreenVodAd;
import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.data.ADXiluDrawVodAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluFullScreenVodAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluNativeExpressAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluNativeFeedAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.config.ADXiluErrorConfig;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.api.HttpUrl;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Each ad type through the CSJ adapter, as an app calls the SDK's public ad classes: the init
 * config (csj_app.json) names platform "csj", and the Pangle stand-in fills every code id but an
 * empty one.
 */
@RunWith(RobolectricTestRunner.class)
public class CsjAdapterTest {
    private static final String APP_ID = "csj_app";

    private AdServer server;
    private Activity activity;
    private FrameLayout screen;
    /** The listener calls an ad made, by method name (the splash countdown's ticks aside). */
    private final List<String> events = new ArrayList<>();
    /** The last ad info or list an ad handed to onAdReceive. */
    private Object received;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        HttpUrl.API_CONFIG_INIT = server.getUrl(AdServer.CONFIG_INIT_PATH);
        HttpUrl.API_REPORT_INIT = server.getUrl("/core/v1/inits");
        HttpUrl.API_REPORT_ERROR = server.getUrl("/core/v1/errorLogs");
        HttpUrl.API_REPORT_AD_REQUEST = server.getUrl("/core/v1/adRequests");
        HttpUrl.hbReportsUrl = server.getUrl("/hbReports");
        try (InputStream in = getClass().getResourceAsStream("csj_app.json")) {
            server.putApp(APP_ID, new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()));
        }
        // Not the first run, so init sends no startup report.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.jaldavan.sdk.xilu_sdk_config", Context.MODE_PRIVATE)
                .edit().putString("app_id", APP_ID).commit();
        List<String> init = new ArrayList<>();
        ADXiluSdk.getInstance().init(RuntimeEnvironment.getApplication(), new ADXiluInitConfig.Builder().appId(APP_ID).build(),
                record(ADXiluInitListener.class, init));
        waitFor(() -> !init.isEmpty());
        assertEquals("[onSuccess]", init.toString());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A listener of the given type that notes each call in the list, and keeps what onAdReceive gets. */
    private <T> T record(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode")
                        ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            if (method.getName().equals("onAdReceive")) {
                received = args[0];
            }
            if (method.getName().equals("onAdFailed")) {
                calls.add("onAdFailed " + ((ADXiluError) args[0]).getCode());
            } else if (!method.getName().equals("onADTick")) {
                calls.add(method.getName());
            }
            return null;
        }));
    }

    private <T> T record(Class<T> type) {
        return record(type, events);
    }

    /** Init answers from the SDK's HTTP threads onto the main looper. */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        long deadline = SystemClock.uptimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", SystemClock.uptimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the ads' callbacks and the screen's layout run; an ad plays for 5 s. */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static void idle() {
        idle(100);
    }

    /** Clicks the view in the tree showing that text (the stand-in's ads label themselves). */
    private static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSplashAdIsShownInTheContainerAndClosesAfterItsPlayTime() {
        ADXiluSplashAd ad = new ADXiluSplashAd(activity, screen);
        ad.setListener(record(ADXiluSplashAdListener.class));

        ad.loadAd("csj_splash");
        idle();
        click(screen, "CSJ splash 887000001");
        idle(5000);

        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", events.toString());
    }

    @Test
    public void aFlowSplashIsAnExpressAdLeftWithTheSdksSkipButton() {
        ADXiluSplashAd ad = new ADXiluSplashAd(activity, screen);
        ad.setListener(record(ADXiluSplashAdListener.class));

        ad.loadAd("csj_splash_flow");
        idle();
        click(screen, "跳过");

        assertTrue(find(screen, "CSJ 887000002") != null);
        assertEquals("[onAdReceive, onAdExpose, onAdSkip, onAdClose]", events.toString());
    }

    @Test
    public void aBannerIsShownInItsContainerAndClosedByItsDislikeMark() {
        FrameLayout container = new FrameLayout(activity);
        screen.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        ADXiluBannerAd ad = new ADXiluBannerAd(activity, container);
        ad.setListener(record(ADXiluBannerAdListener.class));

        ad.loadAd("csj_banner");
        idle();
        click(container, "CSJ 887000003");
        click(container, "×");
        idle();

        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", events.toString());
    }

    @Test
    public void expressFeedAdsArriveRenderedAtTheAskedSize() {
        ADXiluNativeAd ad = new ADXiluNativeAd(activity);
        ad.setLocalExtraParams(new ADXiluExtraParams.Builder().adSize(new ADXiluAdSize(600, 300)).build());
        ad.setListener(record(ADXiluNativeAdListener.class));

        ad.loadAd("csj_feed_express", 2);
        idle();
        List<?> ads = (List<?>) received;
        ADXiluNativeExpressAdInfo first = (ADXiluNativeExpressAdInfo) ads.get(0);
        first.render(screen);
        idle();
        click(screen, "CSJ 887000004");

        assertEquals(2, ads.size());
        assertEquals(300, screen.getChildAt(0).getHeight());
        assertEquals("[onAdReceive, onAdExpose, onAdClick]", events.toString());
    }

    @Test
    public void aSelfRenderedFeedAdGivesItsTextsAndReportsTheRegisteredViews() {
        ADXiluNativeAd ad = new ADXiluNativeAd(activity);
        ad.setListener(record(ADXiluNativeAdListener.class));

        ad.loadAd("csj_feed");
        idle();
        ADXiluNativeFeedAdInfo info = (ADXiluNativeFeedAdInfo) ((List<?>) received).get(0);
        TextView title = new TextView(activity);
        title.setText(info.getTitle());
        screen.addView(title);
        info.registerViewForInteraction(screen, title);
        idle();
        title.performClick();

        assertEquals("CSJ 887000005 #1", info.getTitle());
        assertTrue(info.hasMediaView());
        assertEquals("[onAdReceive, onAdExpose, onAdClick]", events.toString());
    }

    @Test
    public void aRewardVideoPlaysRewardsAndCloses() {
        ADXiluRewardVodAd ad = new ADXiluRewardVodAd(activity);
        ad.setListener(record(ADXiluRewardVodAdListener.class));

        ad.loadAd("csj_reward");
        idle();
        ((ADXiluRewardVodAdInfo) received).showRewardVod(activity);
        idle(5000);

        assertEquals("[onAdReceive, onVideoCache, onAdExpose, onVideoComplete, onReward, onAdClose]", events.toString());
    }

    @Test
    public void aFullScreenVideoPlaysAndCloses() {
        ADXiluFullScreenVodAd ad = new ADXiluFullScreenVodAd(activity);
        ad.setListener(record(ADXiluFullScreenVodAdListener.class));

        ad.loadAd("csj_fullscreen");
        idle();
        ((ADXiluFullScreenVodAdInfo) received).showFullScreenVod(activity);
        idle(5000);

        assertEquals("[onAdReceive, onVideoCache, onAdExpose, onVideoComplete, onAdClose]", events.toString());
    }

    @Test
    public void anInterstitialIsAFullScreenVideo() {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(record(ADXiluInterstitialAdListener.class));

        ad.loadAd("csj_interstitial");
        idle();
        ((ADXiluInterstitialAdInfo) received).showInterstitial(activity);
        idle(5000);

        assertEquals("[onAdReceive, onAdReady, onAdExpose, onAdClose]", events.toString());
    }

    @Test
    public void aDrawAdIsDrawnIntoItsMediaView() {
        ADXiluDrawVodAd ad = new ADXiluDrawVodAd(activity);
        ad.setLocalExtraParams(new ADXiluExtraParams.Builder().adSize(new ADXiluAdSize(720, 1280)).build());
        ad.setListener(record(ADXiluDrawVodAdListener.class));

        ad.loadAd("csj_draw");
        idle();
        ADXiluDrawVodAdInfo info = (ADXiluDrawVodAdInfo) ((List<?>) received).get(0);
        screen.addView(info.getMediaView(screen));
        info.render(screen);
        idle();
        click(screen, "CSJ 887000009");
        idle();

        assertEquals("[onAdReceive, onAdExpose, onAdClick]", events.toString());
    }

    @Test
    public void aCodeIdWithoutAdsEndsInOnAdFailed() {
        ADXiluRewardVodAd ad = new ADXiluRewardVodAd(activity);
        ad.setListener(record(ADXiluRewardVodAdListener.class));

        ad.loadAd("csj_no_fill");
        idle();

        assertEquals("[onAdFailed " + ADXiluErrorConfig.AD_FAILED_ALL_PLATFORM_NO_AD + "]", events.toString());
    }
}
