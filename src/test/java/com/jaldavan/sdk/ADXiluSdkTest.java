package com.jaldavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.adapter.fake.ADXiluIniter;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The SDK's init job against the stand-in ad server, and an ad load, as an app calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class ADXiluSdkTest {
    private static final String APP_ID = "YOUR_APP_ID";

    private AdServer server;
    private final List<String> initResults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        HttpUrl.API_CONFIG_INIT = server.getUrl(AdServer.CONFIG_INIT_PATH);
        HttpUrl.API_REPORT_STARTUP = server.getUrl("/core/v1/startups");
        HttpUrl.API_REPORT_INIT = server.getUrl("/core/v1/inits");
        HttpUrl.API_REPORT_ERROR = server.getUrl("/core/v1/errorLogs");
        HttpUrl.API_REPORT_AD_REQUEST = server.getUrl("/core/v1/adRequests");
        HttpUrl.hbReportsUrl = server.getUrl("/hbReports");
        // The app has run before, so init sends no first-run startup report (its public-IP lookup
        // would reach outside hosts).
        RuntimeEnvironment.getApplication().getSharedPreferences("com.jaldavan.sdk.xilu_sdk_config", Context.MODE_PRIVATE)
                .edit().putString("app_id", APP_ID).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init(String appId) {
        Application app = RuntimeEnvironment.getApplication();
        ADXiluSdk.getInstance().init(app, new ADXiluInitConfig.Builder().appId(appId).build(), new ADXiluInitListener() {
            @Override
            public void onSuccess() {
                initResults.add("success");
            }

            @Override
            public void onFailed(String errorMessage) {
                initResults.add("failed: " + errorMessage);
            }
        });
        waitFor(() -> !initResults.isEmpty());
    }

    /**
     * The SDK answers on the main looper from its HTTP threads.
     */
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

    @Test
    public void initLoadsTheServedPlatformsAndPositions() throws Exception {
        init(APP_ID);

        assertEquals("[success]", initResults.toString());
        assertTrue(ADXiluSdk.getInstance().isInit());
        assertEquals(APP_ID, server.getPosts(AdServer.CONFIG_INIT_PATH).get(0).getJSONObject("app").getString("appId"));
        assertEquals("1200000001", ADSdkManager.getInstance().getPlatform("gdt").getAppId());
        IBasePosInfo splash = ADSdkManager.getInstance().getXiluPosId("YOUR_SPLASH_AD_UNIT_ID");
        assertEquals("splash", splash.getAdType());
        IBasePlatformPosInfo gdt = splash.getPlatformPosIdList().get(0);
        assertEquals("gdt", gdt.getPlatform());
        assertEquals("9000000000000101", gdt.getPlatformPosId());
        assertEquals(1, ADSdkManager.getInstance().getDownTip());
        waitFor(() -> !server.getPosts("/core/v1/inits").isEmpty());
        assertEquals(APP_ID, server.getPosts("/core/v1/inits").get(0).getString("appId"));
    }

    @Test
    public void aRejectedInitReachesOnFailedWithTheServersMessage() {
        init("unknown_app");

        assertEquals("[failed: mediation model not found]", initResults.toString());
        assertNull(ADSdkManager.getInstance().getInitData());
    }

    @Test
    public void aConfigTheParserCannotReadReachesOnFailed() throws Exception {
        server.putApp("broken_app", new JSONObject("{\"platformMap\": [\"gdt\"], \"posInfoMap\": {}}"));

        init("broken_app");

        assertEquals("[failed: 初始化接口数据解析失败]", initResults.toString());
    }

    @Test
    public void loadingAPositionTheConfigLacksEndsInOnAdFailed() {
        init(APP_ID);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        List<ADXiluError> errors = new ArrayList<>();
        ADXiluSplashAd splashAd = new ADXiluSplashAd(activity, container);
        splashAd.setListener(new SplashListener() {
            @Override
            public void onAdFailed(ADXiluError error) {
                errors.add(error);
            }
        });

        splashAd.loadAd("no_such_position");
        waitFor(() -> !errors.isEmpty());

        assertEquals(-20106, errors.get(0).getCode());
    }

    @Test
    public void aWaterfallTriesTheSourcesByEcpmAndFallsToTheNextWithoutAnAd() throws Exception {
        server.putApp("waterfall_app", new JSONObject("{\"platformMap\": {\"fake\": {\"appId\": \"f1\"}},"
                + " \"posInfoMap\": {\"inter\": {\"adType\": \"interstitial\", \"platformPosIdList\": ["
                + "{\"platform\": \"fake\", \"platformPosId\": \"fill_low\", \"ecpm\": 100},"
                + "{\"platform\": \"fake\", \"platformPosId\": \"none\", \"ecpm\": 300},"
                + "{\"platform\": \"fake\", \"platformPosId\": \"fill_high\", \"ecpm\": 200}]}}}"));
        init("waterfall_app");
        assertEquals("f1", ADXiluIniter.initedAppId);
        ADXiluIniter.REQUESTS.clear();
        List<String> received = new ArrayList<>();
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(Robolectric.buildActivity(Activity.class).setup().get());
        ad.setListener(new ADXiluInterstitialAdListener() {
            @Override
            public void onAdReceive(ADXiluInterstitialAdInfo adInfo) {
                received.add(adInfo.getPlatformPosId());
            }

            @Override
            public void onAdReady(ADXiluInterstitialAdInfo adInfo) {
            }

            @Override
            public void onAdFailed(ADXiluError error) {
                received.add("failed " + error.getCode());
            }

            @Override
            public void onAdClick(ADXiluInterstitialAdInfo adInfo) {
            }

            @Override
            public void onAdExpose(ADXiluInterstitialAdInfo adInfo) {
            }

            @Override
            public void onAdClose(ADXiluInterstitialAdInfo adInfo) {
            }
        });

        ad.loadAd("inter");
        waitFor(() -> !received.isEmpty());

        assertEquals("[none, fill_high]", ADXiluIniter.REQUESTS.toString());
        assertEquals("[fill_high]", received.toString());
    }

    private static class SplashListener implements ADXiluSplashAdListener {
        @Override
        public void onAdReceive(ADXiluAdInfo ad) {
        }

        @Override
        public void onAdFailed(ADXiluError error) {
        }

        @Override
        public void onAdClick(ADXiluAdInfo ad) {
        }

        @Override
        public void onAdExpose(ADXiluAdInfo ad) {
        }

        @Override
        public void onAdClose(ADXiluAdInfo ad) {
        }

        @Override
        public void onAdSkip(ADXiluAdInfo ad) {
        }

        @Override
        public void onReward(ADXiluAdInfo ad) {
        }

        @Override
        public void onADTick(long millisUntilFinished) {
        }
    }
}
