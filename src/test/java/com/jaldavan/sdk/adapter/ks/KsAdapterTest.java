package com.jaldavan.sdk.adapter.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.ADXiluContentAllianceAd;
import com.jaldavan.sdk.ad.ADXiluDrawVodAd;
import com.jaldavan.sdk.ad.ADXiluFullScreenVodAd;
import com.jaldavan.sdk.ad.ADXiluInnerNoticeAd;
import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.data.ADXiluDrawVodAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluFullScreenVodAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluInnerNoticeAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluNativeExpressAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluNativeFeedAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluContentAllianceAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluInnerNoticeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.R;
import com.jaldavan.sdk.core.api.HttpUrl;
import com.jaldavan.sdk.listener.ADXiluInitListener;
import com.jaldavan.server.AdServer;
import com.velbeno.kuaishou.addfp.android.b.d;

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

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Each ad type of an app whose config names platform "ks", through the SDK's public ad class to
 * the app's listener, with the Kuaishou stand-in SDK answering.
 */
@RunWith(RobolectricTestRunner.class)
public class KsAdapterTest {
    private static final String APP_ID = "ks_app";

    private AdServer server;
    private Activity activity;
    /** The listener calls, in order; "onAdReceive" and the like. */
    private final List<String> calls = new ArrayList<>();
    /** The first argument of each call, in the same order. */
    private final List<Object> args = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        HttpUrl.API_CONFIG_INIT = server.getUrl(AdServer.CONFIG_INIT_PATH);
        HttpUrl.API_REPORT_STARTUP = server.getUrl("/core/v1/startups");
        HttpUrl.API_REPORT_INIT = server.getUrl("/core/v1/inits");
        HttpUrl.API_REPORT_ERROR = server.getUrl("/core/v1/errorLogs");
        HttpUrl.API_REPORT_AD_REQUEST = server.getUrl("/core/v1/adRequests");
        HttpUrl.hbReportsUrl = server.getUrl("/hbReports");
        try (InputStream in = getClass().getResourceAsStream("ks_app.json")) {
            server.putApp(APP_ID, new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()));
        }
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.jaldavan.sdk.xilu_sdk_config", Context.MODE_PRIVATE)
                .edit().putString("app_id", APP_ID).commit();
        List<String> init = new ArrayList<>();
        ADXiluSdk.getInstance().init(app, new ADXiluInitConfig.Builder().appId(APP_ID).build(), new ADXiluInitListener() {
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
        // the Kuaishou SDK answers its init callback
        waitFor(() -> new ADXiluIniter().inited());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; the SDK answers from its HTTP threads. */
    private static void waitFor(BooleanSupplier condition) {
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

    private void waitForCall(String name) {
        waitFor(() -> calls.contains(name));
    }

    /** A listener of the given type that records its calls. */
    @SuppressWarnings("unchecked")
    private <L> L listener(Class<L> type) {
        return (L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            switch (method.getName()) {
                case "equals":
                    return proxy == a[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName();
                default:
                    calls.add(method.getName());
                    args.add(a == null ? null : a[0]);
                    return null;
            }
        });
    }

    private Object arg(String call) {
        return args.get(calls.indexOf(call));
    }

    /** Lets the ad play for the stand-in's play time. */
    private static void play() {
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    }

    /** The stand-in ad's label view inside the given view. */
    private static TextView label(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = label(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void splash() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ADXiluSplashAd ad = new ADXiluSplashAd(activity, container);
        ad.setListener(listener(ADXiluSplashAdListener.class));

        ad.loadAd("ks_splash");
        waitForCall("onAdExpose");
        label(container, "Kuaishou splash 1001").performClick();
        play();

        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    public void banner() {
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        ADXiluBannerAd ad = new ADXiluBannerAd(activity, parent);
        ad.setListener(listener(ADXiluBannerAdListener.class));

        ad.loadAd("ks_banner");
        waitForCall("onAdExpose");
        View banner = label(parent, "Kuaishou banner 1002");
        banner.performClick();
        label((View) banner.getParent(), "×").performClick();

        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    public void expressFeed() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ADXiluNativeAd ad = new ADXiluNativeAd(activity);
        ad.setListener(listener(ADXiluNativeAdListener.class));

        ad.loadAd("ks_feed_express", 2);
        waitForCall("onAdReceive");
        List<?> ads = (List<?>) arg("onAdReceive");
        ADXiluNativeExpressAdInfo info = (ADXiluNativeExpressAdInfo) ads.get(0);
        container.addView(info.getNativeExpressAdView(container));
        info.render(container);
        waitForCall("onAdExpose");
        label(container, "Kuaishou feed 1003").performClick();
        label(container, "×").performClick();

        assertEquals(2, ads.size());
        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    public void selfRenderFeed() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ADXiluNativeAd ad = new ADXiluNativeAd(activity);
        ad.setListener(listener(ADXiluNativeAdListener.class));

        ad.loadAd("ks_feed");
        waitForCall("onAdReceive");
        ADXiluNativeFeedAdInfo info = (ADXiluNativeFeedAdInfo) ((List<?>) arg("onAdReceive")).get(0);
        TextView title = new TextView(activity);
        title.setText(info.getTitle());
        container.addView(title);
        container.addView(info.getMediaView(container));
        info.registerViewForInteraction(container, title);
        waitForCall("onAdExpose");
        title.performClick();

        assertEquals("Kuaishou ad 1004", title.getText().toString());
        assertEquals("[onAdReceive, onAdExpose, onAdClick]", calls.toString());
    }

    @Test
    public void rewardVideo() {
        ADXiluRewardVodAd ad = new ADXiluRewardVodAd(activity);
        ad.setListener(listener(ADXiluRewardVodAdListener.class));

        ad.loadAd("ks_reward");
        waitForCall("onVideoCache");
        ((ADXiluRewardVodAdInfo) arg("onAdReceive")).showRewardVod(activity);
        play();

        assertEquals("[onAdReceive, onVideoCache, onAdExpose, onVideoComplete, onReward, onAdClose]", calls.toString());
    }

    @Test
    public void fullScreenVideo() {
        ADXiluFullScreenVodAd ad = new ADXiluFullScreenVodAd(activity);
        ad.setListener(listener(ADXiluFullScreenVodAdListener.class));

        ad.loadAd("ks_fullscreen");
        waitForCall("onVideoCache");
        ((ADXiluFullScreenVodAdInfo) arg("onAdReceive")).showFullScreenVod(activity);
        play();

        assertEquals("[onAdReceive, onVideoCache, onAdExpose, onVideoComplete, onAdClose]", calls.toString());
    }

    @Test
    public void interstitial() {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("ks_interstitial");
        waitForCall("onAdReady");
        ((ADXiluInterstitialAdInfo) arg("onAdReceive")).showInterstitial(activity);
        ShadowLooper.idleMainLooper();
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        label(content, "Kuaishou interstitial 1007").performClick();
        label(content, "×").performClick();

        assertEquals("[onAdReceive, onAdReady, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    public void innerNotice() {
        ADXiluInnerNoticeAd ad = new ADXiluInnerNoticeAd(activity);
        ad.setListener(listener(ADXiluInnerNoticeAdListener.class));

        ad.loadAd("ks_notice");
        waitForCall("onAdReady");
        ((ADXiluInnerNoticeAdInfo) arg("onAdReceive")).showInnerNoticeAd(activity);
        waitForCall("onAdExpose");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.adxilu_notice_ad_container).performClick();
        dialog.findViewById(R.id.adxilu_iv_close).performClick();

        assertEquals("[onAdReceive, onAdReady, onAdExpose, onAdClick, onAdSkip, onAdClose]", calls.toString());
    }

    @Test
    public void drawVideo() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ADXiluDrawVodAd ad = new ADXiluDrawVodAd(activity);
        ad.setLocalExtraParams(new ADXiluExtraParams.Builder().adSize(new ADXiluAdSize(360, 640)).build());
        ad.setListener(listener(ADXiluDrawVodAdListener.class));

        ad.loadAd("ks_draw");
        waitForCall("onAdReceive");
        ADXiluDrawVodAdInfo info = (ADXiluDrawVodAdInfo) ((List<?>) arg("onAdReceive")).get(0);
        container.addView(info.getMediaView(container));
        info.render(container);
        waitForCall("onAdExpose");
        label(container, "Kuaishou draw video 1009").performClick();

        assertEquals("[onAdReceive, onAdExpose, onAdClick]", calls.toString());
    }

    @Test
    public void contentAllianceHasNoKuaishouLoaderAndFails() {
        ADXiluContentAllianceAd ad = new ADXiluContentAllianceAd(activity);
        ad.setListener(listener(ADXiluContentAllianceAdListener.class));

        ad.loadAd("ks_content");
        waitForCall("onAdFailed");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertEquals("[onAdFailed]", calls.toString());
    }

    @Test
    public void aPositionTheNetworkCannotFillEndsInOnAdFailed() {
        ADXiluRewardVodAd ad = new ADXiluRewardVodAd(activity);
        ad.setListener(listener(ADXiluRewardVodAdListener.class));

        ad.loadAd("ks_no_fill");
        waitForCall("onAdFailed");

        assertEquals("[onAdFailed]", calls.toString());
        assertEquals(-20101, ((ADXiluError) arg("onAdFailed")).getCode());
        // the network's no-ad answer, reported by the adapter
        waitFor(() -> !server.getPosts("/core/v1/errorLogs").isEmpty());
        JSONObject report = server.getPosts("/core/v1/errorLogs").get(0);
        assertEquals("ks 40000", report.optString("platform") + " " + report.optInt("errorCode"));
    }

    @Test
    public void theDeviceFingerprintGivesTheValuesTheSdkHandsToKuaishou() {
        Context app = RuntimeEnvironment.getApplication();
        String androidId = ADXiluSdk.getInstance().getAndroidId(app);

        assertNotEquals("", androidId);
        assertEquals(androidId, d.a(true));
        assertEquals("", d.a(false));
    }
}
