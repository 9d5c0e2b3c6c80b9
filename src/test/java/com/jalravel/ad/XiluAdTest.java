package com.jalravel.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.jaldavan.sdk.core.api.HttpUrl;
import com.jaldavan.sdk.core.manager.HotStartSplashPreloadManager;
import com.jaldavan.server.AdServer;
import com.jalravel.MainActivity;
import com.jalravel.webview.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The Xilu ads as JS uses them: "XiluAdModule" and the "XiluNativeAdView" view manager as the app
 * registers them, with MainApplication's SDK init against the stand-in ad server (app YOUR_APP_ID:
 * its placeholder unit ids are served by the GDT stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class XiluAdTest {
    /**
     * Kept for awayFor, which walks the activity through its lifecycle.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ReactApplicationContext context;
    private XiluAdModule module;
    /**
     * Set only by initWith, and stopped after the test.
     */
    private AdServer otherServer;

    /**
     * TestMainApplication has already waited for the SDK init before this activity exists.
     */
    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        context = (ReactApplicationContext) activity.getReactInstanceManager().getCurrentReactContext();
        module = (XiluAdModule) context.getCatalystInstance().getNativeModule("XiluAdModule");
    }

    @After
    public void tearDown() {
        // Tests that never call initWith have no server of their own.
        if (otherServer != null) {
            otherServer.stop();
        }
    }

    /** A JS promise: it settles once, as "resolve <value>" or "reject <code>". */
    private static class JsPromise implements Promise {
        /**
         * Only the first settlement counts, and later resolve or reject calls are dropped. Because
         * it is kept as text, tests compare whole strings or use contains.
         */
        final List<String> settled = new ArrayList<>();

        @Override
        public void resolve(Object value) {
            if (settled.isEmpty()) {
                settled.add("resolve " + value);
            }
        }

        @Override
        public void reject(String code, String message) {
            if (settled.isEmpty()) {
                settled.add("reject " + code);
            }
        }

        String waitForIt() {
            waitFor(() -> !settled.isEmpty());
            // The first settlement; after 20 s without one, waitFor fails the test.
            return settled.get(0);
        }
    }

    /**
     * Runs the main looper, its clock along with the real one, until the condition holds; the SDK
     * answers from its HTTP threads.
     */
    private static void waitFor(BooleanSupplier condition) {
        // A real-time deadline, since the answers come from real HTTP threads.
        long deadline = System.currentTimeMillis() + 20_000;
        // An already true condition returns at once, without running the looper.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // The looper clock moves 10 ms for each 10 ms of real sleep, so delays the SDK posts
            // keep pace with its network answers.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets an ad play for the stand-in's play time. */
    private static void play() {
        // 6 s of looper clock in one step; answers still pending on HTTP threads are not waited
        // for.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    }

    /** A JSON data file beside the given class. */
    private static JSONObject json(Class<?> owner, String name) throws Exception {
        try (InputStream in = owner.getResourceAsStream(name)) {
            // The "\\A" delimiter makes the whole stream one token. A missing file fails the test,
            // and so does an empty one.
            return new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        }
    }

    /** The app inits again, and a server of the test's own gives it this config. */
    private void initWith(JSONObject config) throws Exception {
        // A new server for each call.
        otherServer = AdServer.start();
        otherServer.putApp(AdInit.APP_ID, config);
        // Only the config URL moves; the report URLs stay on the server shared by the run.
        HttpUrl.API_CONFIG_INIT = otherServer.getUrl(AdServer.CONFIG_INIT_PATH);
        AdInit.init(activity.getApplication());
        // Waits for success only: a failed init ends in the 20 s timeout.
        waitFor(AdInit::isSdkInited);
    }

    /** The app inits again, and the server's config for it names the same units with no ads. */
    private void initWithoutFill() throws Exception {
        initWith(json(getClass(), "no_fill.json"));
    }

    /** The stand-in ad's label view (its text starts with the given text) under root, or null. */
    private static View label(View root, String text) {
        // Depth first, the first match in child order wins. Matching by prefix lets "GDT splash"
        // find any splash label.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = label(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View decor() {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void infoCallsAnswerWithTheAdConfig() {
        JsPromise init = new JsPromise();
        JsPromise preload = new JsPromise();
        JsPromise version = new JsPromise();
        JsPromise debug = new JsPromise();
        JsPromise config = new JsPromise();

        module.initSDK(AdInit.APP_ID, init);
        module.preloadSplashAd("YOUR_SPLASH_AD_UNIT_ID", preload);
        module.getSDKVersion(version);
        module.setDebugMode(true, debug);
        module.getAdConfig(config);

        assertTrue(init.waitForIt(), init.settled.get(0).contains("splashAdUnitId=YOUR_SPLASH_AD_UNIT_ID"));
        assertTrue(preload.waitForIt(), preload.settled.get(0).contains("success=true"));
        assertTrue(version.waitForIt(), version.settled.get(0).contains("version=1.0.1"));
        assertTrue(debug.waitForIt(), debug.settled.get(0).contains("success=true"));
        assertTrue(config.waitForIt(), config.settled.get(0).contains("rewardVideoAdUnitId=your_reward_video_ad_unit_id"));
    }

    @Test
    public void splashAdCoversTheActivityUntilItCloses() {
        JsPromise splash = new JsPromise();
        ViewGroup root = (ViewGroup) decor().getRootView();
        // The splash is added as the root's child at this index, and removed again when it closes.
        int children = root.getChildCount();

        module.showSplashAd(splash);
        waitFor(() -> root.getChildCount() > children
                && label(root.getChildAt(children), "GDT splash 9000000000000101") != null);
        play();

        assertEquals("resolve 广告关闭", splash.waitForIt());
        assertEquals(children, root.getChildCount());
    }

    @Test
    public void aSplashAdAskedWhileTheSdkInitsLoadsWhenTheInitEnds() {
        // SystemClock follows the looper clock, which waitFor moves in 10 ms steps.
        long asked = SystemClock.uptimeMillis();

        // the manager looks at the init on the main looper, before the init's answer comes in
        module.showSplashAd(new JsPromise());
        // The ask comes before the init, so the manager sees it still running.
        AdInit.init(activity.getApplication());
        waitFor(() -> label(decor(), "GDT splash 9000000000000101") != null);

        assertTrue(AdInit.isSdkInited());
        // not by the manager's 4 s fallback
        assertTrue(SystemClock.uptimeMillis() - asked < 4000);
    }

    @Test
    public void aSplashAdWithoutFillRejectsAndLeavesTheActivity() throws Exception {
        initWithoutFill();
        JsPromise splash = new JsPromise();
        ViewGroup root = (ViewGroup) decor().getRootView();
        int children = root.getChildCount();

        module.showSplashAd(splash);

        assertEquals("reject AD_FAILED", splash.waitForIt());
        assertEquals(children, root.getChildCount());
    }

    /** The app goes to the background for the given time, then comes back. */
    private void awayFor(long millis) throws InterruptedException {
        controller.pause().stop();
        Thread.sleep(millis);
        controller.restart().resume();
    }

    @Test
    public void comingBackAfterHotTimeShowsTheHotStartSplashOfTheAppsWaterfallPosition() throws Exception {
        JSONObject config = json(AdServer.class, "ad_server.json").getJSONObject("apps").getJSONObject(AdInit.APP_ID);
        // The first away time of 1100 ms is past a hotTime of 1; the second, 0 ms, is within it.
        config.getJSONObject("splashLaunch").put("hotTime", 1);
        initWith(config);
        module.showSplashAd(new JsPromise());
        waitFor(() -> label(decor(), "GDT splash 9000000000000101") != null);
        play();
        // another page of the app opens: the splash for the next hot start is preloaded
        Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", "about:blank")).setup()
                .pause().stop().destroy();
        // Waits until the next hot start has a cached splash; without it the first return would
        // have nothing to show.
        waitFor(() -> HotStartSplashPreloadManager.getInstance().hasValidCache("YOUR_SPLASH_AD_UNIT_ID"));

        // A real sleep between the stop and the restart.
        awayFor(1100);
        // Runs what the return posted, so a hot-start splash is on screen if one is shown at all.
        ShadowLooper.idleMainLooper();
        View shown = label(decor(), "GDT splash 9000000000000101");
        play();
        View gone = label(decor(), "GDT splash 9000000000000101");
        // the next one is preloaded, but a return within hotTime shows none
        waitFor(() -> HotStartSplashPreloadManager.getInstance().hasValidCache("YOUR_SPLASH_AD_UNIT_ID"));
        // Back at once, within hotTime, with a splash cached.
        awayFor(0);
        ShadowLooper.idleMainLooper();

        assertNotNull(shown);
        assertNull(gone);
        // The prefix matches a splash of any unit.
        assertNull(label(decor(), "GDT splash"));
    }

    @Test
    public void nativeAdsLoadIntoTheCacheJsReads() {
        JsPromise load = new JsPromise();
        JsPromise second = new JsPromise();
        JsPromise all = new JsPromise();
        JsPromise cleared = new JsPromise();

        module.loadNativeAds("YOUR_NATIVE_AD_UNIT_ID", 2, load);
        // Two ads, as asked for.
        assertTrue(load.waitForIt(), load.settled.get(0).contains("count=2"));
        module.getNativeAdData(3, second);
        module.getAllNativeAdData(all);
        // These reports return nothing to wait for.
        module.onNativeAdExposure("gdt");
        module.onNativeAdClick("gdt");
        module.onNativeAdClose("gdt");
        module.clearNativeAdCache();
        module.getAllNativeAdData(cleared);

        assertTrue(second.waitForIt(), second.settled.get(0).contains("source=gdt"));
        // Splitting gives one more piece than there are matches: 3 pieces means two ads.
        assertEquals(3, all.waitForIt().split("type=xilu_native").length);
        // Clearing the cache leaves an empty list.
        assertEquals("resolve []", cleared.waitForIt());
    }

    @Test
    public void nativeAdsOfAUnitTheConfigLacksRejectWithAdLoadFailed() {
        JsPromise load = new JsPromise();

        // A unit id that the config does not name.
        module.loadNativeAds("no_such_unit", 2, load);

        assertEquals("reject AD_LOAD_FAILED", load.waitForIt());
    }

    @Test
    public void interstitialAdLoadsThenShows() {
        JsPromise load = new JsPromise();
        JsPromise loaded = new JsPromise();
        JsPromise show = new JsPromise();

        module.loadInterstitialAd(load);
        assertEquals("resolve 插屏广告加载成功", load.waitForIt());
        module.isInterstitialAdLoaded(loaded);
        module.showInterstitialAd(show);

        assertEquals("resolve true", loaded.waitForIt());
        assertEquals("resolve 插屏广告展示成功", show.waitForIt());
        assertNotNull(label(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "GDT interstitial 9000000000000102"));
    }

    @Test
    public void showingAnInterstitialAdBeforeItsLoadEndedIsNotReady() {
        JsPromise show = new JsPromise();

        // The load's own outcome is ignored; only the show's is checked.
        module.loadInterstitialAd(new JsPromise());
        module.showInterstitialAd(show);

        assertEquals("reject NOT_READY", show.waitForIt());
    }

    @Test
    public void rewardVideoWatchedThroughResolvesReward() {
        JsPromise load = new JsPromise();
        JsPromise show = new JsPromise();
        JsPromise loadedAfter = new JsPromise();

        module.loadRewardAd(load);
        assertEquals("resolve 激励视频广告加载成功", load.waitForIt());
        module.showRewardAd(show);
        play();
        module.isRewardAdLoaded(loadedAfter);

        assertEquals("resolve reward", show.waitForIt());
        // Once shown, the ad is used up and no longer counts as loaded.
        assertEquals("resolve false", loadedAfter.waitForIt());
    }

    @Test
    public void rewardVideoWithoutFillRejectsWithAdLoadFailed() throws Exception {
        initWithoutFill();
        JsPromise load = new JsPromise();

        module.loadRewardAd(load);

        assertEquals("reject AD_LOAD_FAILED", load.waitForIt());
    }

    /** Lays out a "XiluNativeAdView" as JS would, with the given adUnitId; returns its events. */
    @SuppressWarnings("unchecked")
    private List<String> showNativeAdView(String adUnitId) {
        // The view follows its place on screen every frame: frames come as the clock moves on.
        ShadowChoreographer.setPaused(true);
        // Event names only.
        List<String> events = new ArrayList<>();
        context.getCatalystInstance().setJavaScript((module, method, args) -> {
            if (method.equals("receiveEvent")) {
                events.add((String) args.get(1));
            }
        });
        ViewManager<View> manager = null;
        for (ViewManager m : activity.getReactInstanceManager().getOrCreateViewManagers(context)) {
            if (m.getName().equals("XiluNativeAdView")) {
                manager = m;
            }
        }
        // 7 is the React tag the view's events carry.
        View view = manager.createView(7, new ThemedReactContext(context, activity));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        manager.updateProperties(view, Arguments.makeNativeMap(Collections.singletonMap("adUnitId", adUnitId)));
        return events;
    }

    @Test
    public void nativeAdViewReportsItsAdsEvents() {
        List<String> events = showNativeAdView("YOUR_NATIVE_AD_UNIT_ID");
        // Both events are waited for in either order; the assert below fixes their order.
        waitFor(() -> events.contains("onAdLoaded") && events.contains("onAdExposed"));

        label(decor(), "GDT 9000000000000104").performClick();
        // The "×" label closes the ad.
        label(decor(), "×").performClick();

        assertEquals("[onAdExposed, onAdLoaded, onAdClicked, onAdClosed]", events.toString());
    }

    @Test
    public void aVerticalDragOverTheNativeAdIsNoClick() {
        List<String> events = showNativeAdView("YOUR_NATIVE_AD_UNIT_ID");
        waitFor(() -> events.contains("onAdLoaded") && events.contains("onAdExposed"));
        View ad = label(decor(), "GDT 9000000000000104");
        int[] at = new int[2];
        ad.getLocationInWindow(at);
        // The ad's centre in window coordinates, where the touches land.
        float x = at[0] + ad.getWidth() / 2f;
        float y = at[1] + ad.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();

        // Down, then 100 px lower within 100 ms, then up there: a vertical drag, not a tap.
        decor().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        decor().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x, y + 100, 0));
        decor().dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y + 100, 0));

        // Only the load events, with no click after them.
        assertEquals("[onAdExposed, onAdLoaded]", events.toString());
    }

    @Test
    public void nativeAdViewOfAUnitTheConfigLacksReportsAnError() {
        List<String> events = showNativeAdView("no_such_unit");
        // Only the first event is waited for; it must also be the only one.
        waitFor(() -> !events.isEmpty());

        assertEquals("[onAdError]", events.toString());
    }
}
