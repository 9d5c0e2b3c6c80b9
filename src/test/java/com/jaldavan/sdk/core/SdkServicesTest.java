package com.jaldavan.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.ADXiluSplashAd2;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.adapter.AdapterTestBase;
import com.jaldavan.sdk.adapter.ks.ADXiluIniter;
import com.jaldavan.sdk.core.adx.ui.AdxWebActivity;
import com.jaldavan.sdk.core.adx.view.AdxSplashView;
import com.jaldavan.sdk.core.feedback.ADXiluSplashFeedbackActivity;
import com.jaldavan.sdk.core.frequency.AdRequestRecordDatabaseOperator;
import com.jaldavan.sdk.core.frequency.AdRequestRecordManager;
import com.jaldavan.sdk.core.frequency.model.AdRequestRecord;
import com.jaldavan.sdk.core.manager.CrashManager;
import com.jaldavan.sdk.core.manager.DeviceDataManager;
import com.jaldavan.sdk.core.manager.HotStartSplashPreloadManager;
import com.jaldavan.sdk.listener.ADImageLoaderCallback;
import com.jaldavan.server.AdServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's own services against the stand-in ad server, from the public calls an app makes (and
 * the Activity lifecycle): ADX ads, double splash, hot-start splash, complaints, reports, images.
 * The app's config (services_app.json) names platform "ks", answered by the Kuaishou stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkServicesTest extends AdapterTestBase {
    private FrameLayout container;

    public SdkServicesTest() {
        super("services_app", new ADXiluIniter());
    }

    @Before
    public void setUpServices() {
        // the device's public address is known, so no request leaves for outside hosts
        DeviceDataManager.getInstance().setPublicIp("127.0.0.1");
        // splashes preloaded by an earlier test stay in the process-wide cache
        HotStartSplashPreloadManager.getInstance().clearAllCache();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /** Inits the SDK again for an app whose ADX slot has no ads. */
    private void initWithoutAdxAds() throws Exception {
        // Re-inits under its own app id with the current config, only apiAdSlotId pointed at a
        // slot the server has no ads for.
        init("services_app_no_adx", config().put("apiAdSlotId", "no_such_slot"));
    }

    /** A splash ad shown in the given parent, its calls recorded. */
    private ADXiluSplashAd splash(Activity host, ViewGroup parent) {
        ADXiluSplashAd ad = new ADXiluSplashAd(host, parent);
        ad.setListener(listener(ADXiluSplashAdListener.class));
        return ad;
    }

    /**
     * Depth-first in child order: the view itself if it matches, else the first match below it,
     * else null.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A 40x60 PNG gives image requests a decodable body.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2F80ED);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Down at x=10 and up at x=12, 50 ms apart; the click tracking URL checked later carries
     * down_x=10 and up_x=12, so these numbers must change together.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 12, 21, 0));
    }

    @Test
    public void anAdxAdThatOutbidsTheNetworkIsShownTrackedAndOpensItsLandingPage() throws Exception {
        // The image is served before loading; exactly one fetch of it is expected.
        server.putFile("/images/adx_splash.png", png());

        splash(activity, container).loadAd("bid_splash");
        waitForCall("onAdExpose");
        AdxSplashView view = find(container, AdxSplashView.class);
        // Real touch events, not performClick, so the click tracker gets coordinates.
        tap(view.getChildAt(1));
        label(view, "5s 跳过").performClick();
        // Four tracking requests are awaited before any of them is read.
        waitFor(() -> server.getRequests("/track/").size() == 4);

        JSONObject request = server.getPosts(AdServer.ADX_PATH).get(0);
        assertEquals("adx_splash", request.getJSONObject("adSlot").getString("adSlotId"));
        assertEquals("services_app", request.getJSONObject("app").getString("appId"));
        // a clicked splash reports no skip; its skip link is still fired
        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
        assertEquals(1, server.getRequests("/images/adx_splash.png").size());
        assertEquals("/track/click?id=adx_1&down_x=10&up_x=12", server.getRequests("/track/click").get(0));
        assertEquals(1, server.getRequests("/track/imp").size());
        assertEquals(1, server.getRequests("/track/skip").size());
        // getNextStartedActivity consumes the intent; the landing activity is built from it to
        // check what it loads.
        Intent started = shadowOf(activity).getNextStartedActivity();
        AdxWebActivity web = Robolectric.buildActivity(AdxWebActivity.class, started).setup().get();
        assertEquals(server.getUrl("/landing/adx_1"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Jalravel travel deals", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void whenTheAdxServerHasNoAdsTheNetworksBidWins() throws Exception {
        initWithoutAdxAds();

        splash(activity, container).loadAd("bid_splash");
        waitForCall("onAdExpose");

        // One ADX request is still made; its empty answer leaves the network's splash to win.
        assertEquals(1, server.getPosts(AdServer.ADX_PATH).size());
        assertNull(find(container, AdxSplashView.class));
        assertNotNull(label(container, "Kuaishou splash 2001"));
        assertEquals("[onAdReceive, onAdExpose]", calls.toString());
        // the bid round's events
        waitFor(() -> !server.getPosts("/hbReports").isEmpty());
        JSONObject bids = server.getPosts("/hbReports").get(0);
        assertEquals("bid_splash", bids.getString("posId"));
        assertTrue(bids.getJSONArray("events").toString().contains("hbGroupWin"));
    }

    @Test
    public void aDoubleSplashShowsTheSecondAdAfterTheStrategysDelayAndCountsTheRequest() throws Exception {
        ADXiluSplashAd2 ad = new ADXiluSplashAd2(activity);
        ad.setListener(listener(ADXiluSplashAdListener.class));

        ad.loadOnly("splash");
        // loadOnly loads without showing; two "success" events mean both splash ads arrived before
        // showSplash.
        waitFor(() -> events("splash", "success").size() == 2);
        ad.showSplash(container);
        waitForCall("onAdExpose");
        View first = container.getChildAt(0);
        // One second passes the strategy's delay; the second ad then replaces the first, leaving
        // one child.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View second = container.getChildAt(0);
        play();

        assertNotSame(first, second);
        assertEquals(1, container.getChildCount());
        assertNotNull(label(second, "Kuaishou splash 2002"));
        assertEquals("[onAdReceive, onAdExpose, onAdClose]", calls.toString());
        // The in-memory count is read after play and the database is polled until it holds the
        // same value.
        int requests = AdRequestRecordManager.getInstance().getStrategy("splash").getCount();
        waitFor(() -> storedRequests("splash") == requests);
    }

    /** The request count the database holds for a position (-1 without a row). */
    private static int storedRequests(String posId) {
        // queryAllRecords answers through a callback; the one-element array lets the lambda flag
        // completion, since a captured local cannot be assigned.
        List<AdRequestRecord> records = new ArrayList<>();
        boolean[] loaded = new boolean[1];
        AdRequestRecordDatabaseOperator.getInstance().queryAllRecords(list -> {
            records.addAll(list);
            loaded[0] = true;
        });
        waitFor(() -> loaded[0]);
        for (AdRequestRecord record : records) {
            if (posId.equals(record.getPosId())) {
                return record.getCount();
            }
        }
        return -1;
    }

    @Test
    public void showingADoubleSplashBeforeAnAdArrivedFails() {
        ADXiluSplashAd2 ad = new ADXiluSplashAd2(activity);
        ad.setListener(listener(ADXiluSplashAdListener.class));

        ad.loadOnly("splash");
        // Called straight after loadOnly with no wait, so no ad has arrived and the call fails
        // with -20123.
        ad.showSplash(container);

        assertEquals("[onAdFailed]", calls.toString());
        assertEquals(-20123, ((ADXiluError) arg("onAdFailed")).getCode());
    }

    /**
     * Shows the cold-start splash in the test's activity, then opens the app's main activity (the
     * splash activity ends).
     */
    private ActivityController<Activity> coldStart() {
        splash(activity, container).loadAd("bid_splash");
        waitForCall("onAdExpose");
        play();
        // The main activity is set up before the splash activity is destroyed, as in an app
        // launch.
        ActivityController<Activity> main = Robolectric.buildActivity(Activity.class).setup();
        activityController.pause().stop().destroy();
        return main;
    }

    @Test
    public void comingBackFromTheBackgroundShowsThePreloadedSplashOverTheApp() throws Exception {
        initWithoutAdxAds();
        ActivityController<Activity> main = coldStart();
        // The hot-start splash is only preloaded after the cold start; the test waits until it is
        // cached.
        waitFor(() -> HotStartSplashPreloadManager.getInstance().hasValidCache("bid_splash"));

        // Stop then restart and resume put the app in the background and bring it back, the path
        // that shows the hot-start splash.
        main.pause().stop();
        main.restart().resume();
        View decor = main.get().getWindow().getDecorView();
        TextView shown = label(decor, "Kuaishou splash 2001");
        // Showing uses up the cached splash.
        assertFalse(HotStartSplashPreloadManager.getInstance().hasValidCache("bid_splash"));
        play();

        assertNotNull(shown);
        // After play the splash is gone from the app's window.
        assertNull(label(decor, "Kuaishou splash 2001"));
        // the next hot start's splash is preloaded
        waitFor(() -> HotStartSplashPreloadManager.getInstance().hasValidCache("bid_splash"));
    }

    @Test
    public void noHotStartSplashOnceTheDailyLimitIsReached() throws Exception {
        JSONObject config = config().put("apiAdSlotId", "no_such_slot");
        // With a daily limit of 1, no hot-start splash is cached or shown after the cold start.
        config.getJSONObject("splashLaunch").put("hotDailyLimit", 1);
        init("services_app_limit", config);
        ActivityController<Activity> main = coldStart();
        // The clock is advanced so a preload would have had time to run; the negative checks below
        // do not pass just for lack of time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        main.pause().stop();
        main.restart().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(HotStartSplashPreloadManager.getInstance().hasValidCache("bid_splash"));
        assertNull(label(main.get().getWindow().getDecorView(), "Kuaishou splash"));
    }

    @Test
    public void theFeedbackButtonLeadsToAComplaintWithItsEvidenceAndSplashesWaitOutTheBlockTime() throws Exception {
        splash(activity, container).loadAd("splash");
        waitForCall("onAdExpose");

        label(container, "反馈").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<ADXiluSplashFeedbackActivity> controller = Robolectric.buildActivity(ADXiluSplashFeedbackActivity.class, intent).setup();
        ADXiluSplashFeedbackActivity page = controller.get();
        ViewGroup types = page.findViewById(R.id.adxilu_fl_splash_feedback_types);
        types.getChildAt(0).performClick();
        // These two picks are what complaintType later checks as ["1","4"].
        types.getChildAt(4).performClick();
        // Drains start-for-result intents already recorded, so the next one read is the evidence
        // picker.
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            // the page's own start
        }
        page.findViewById(R.id.adxilu_ll_splash_feedback_evidence).performClick();
        // peek waits without consuming; the get below takes the picker's intent.
        waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        // The picker returns the screenshot URI from the page's own intent, so that screenshot is
        // the uploaded evidence.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(intent.getStringExtra("adxilu_splash_feedback_screenshot"))));
        TextView evidence = page.findViewById(R.id.adxilu_tv_splash_feedback_evidence);
        // Submit waits until the evidence text is filled in.
        waitFor(() -> evidence.getText().length() > 0);
        page.findViewById(R.id.adxilu_tv_splash_feedback_submit).performClick();
        waitFor(page::isFinishing);
        controller.pause().stop().destroy();

        JSONObject upload = server.getPosts("/core/v1/complaintsUpload").get(0);
        JSONObject complaint = server.getPosts("/core/v1/complaints").get(0);
        assertEquals("[\"1\",\"4\"]", complaint.getJSONArray("complaintType").toString());
        assertEquals(server.getUrl(upload.getString("url")), complaint.getString("evidenceUrls"));
        assertEquals("splash", complaint.getString("posId"));
        assertEquals("ks", complaint.getString("platform"));
        assertEquals("[onAdReceive, onAdExpose, onAdClose]", calls.toString());

        // Cleared so the second load's single failure is checked on its own.
        calls.clear();
        args.clear();
        splash(activity, container).loadAd("splash");
        // Read without waiting: during the block time the splash fails at once with -20140.
        assertEquals("[onAdFailed]", calls.toString());
        assertEquals(-20140, ((ADXiluError) arg("onAdFailed")).getCode());
    }

    @Test
    public void aComplaintWithNoReasonChosenIsNotSent() {
        Intent intent = ADXiluSplashFeedbackActivity.createIntent(activity, "", "splash", "ks", "2002", "splash", 1L);
        ADXiluSplashFeedbackActivity page = Robolectric.buildActivity(ADXiluSplashFeedbackActivity.class, intent).setup().get();

        page.findViewById(R.id.adxilu_tv_splash_feedback_submit).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("请至少选择 1 个投诉类型", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertTrue(server.getPosts("/core/v1/complaints").isEmpty());
    }

    @Test
    public void adEventsErrorsAndCrashesArePosted() throws Exception {
        splash(activity, container).loadAd("splash");
        waitForCall("onAdExpose");
        label(container, "Kuaishou splash 2002").performClick();
        // A separate parent keeps the no-fill splash away from the shown one.
        splash(activity, new FrameLayout(activity)).loadAd("no_fill_splash");
        waitFor(() -> events("splash", "click").size() == 1 && !errors("request").isEmpty());

        assertEquals(1, events("splash", "request").size());
        assertEquals(1, events("splash", "display").size());
        JSONObject error = errors("request").get(0);
        assertEquals("ks", error.getString("platform"));
        assertEquals(40000, error.getInt("errorCode"));

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashManager);
        // the handler the crash is handed on to: the test's, not one that ends the process
        List<Throwable> handedOn = new ArrayList<>();
        // CrashManager's chained handler is swapped for one that records, so the crash does not
        // reach a handler that ends the process; the finally restores it even if join fails.
        Field previous = CrashManager.class.getDeclaredField("mExceptionHandler");
        previous.setAccessible(true);
        Object original = previous.get(handler);
        previous.set(handler, (Thread.UncaughtExceptionHandler) (t, e) -> handedOn.add(e));
        try {
            // The thread's uncaught exception goes to the default handler, which is CrashManager.
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            thread.start();
            thread.join();
        } finally {
            previous.set(handler, original);
        }
        waitFor(() -> errors("crash").size() == 1);
        assertEquals(1001, errors("crash").get(0).getInt("errorCode"));
        assertTrue(errors("crash").get(0).getString("stackTrace").contains("boom"));
        assertEquals("boom", handedOn.get(0).getMessage());
    }

    @Test
    public void theDefaultImageLoaderDownloadsOnceThenUsesItsMemoryAndDiskCaches() {
        server.putFile("/images/a.png", png());
        String url = server.getUrl("/images/a.png");
        List<String> results = new ArrayList<>();
        ImageView first = new ImageView(activity);

        // The first load downloads; the second, on the same loader, adds no server request.
        ADXiluSdk.getInstance().getImageLoader().loadImage(activity, url, first, callback(results));
        waitFor(() -> results.size() == 1);
        ADXiluSdk.getInstance().getImageLoader().loadImage(activity, url, new ImageView(activity), callback(results));
        File disk = new File(activity.getCacheDir(), "xilu_img");
        waitFor(() -> disk.list() != null && disk.list().length == 1);
        ImageView fromDisk = new ImageView(activity);
        // A separate ImageLoaderImp loads once the disk cache holds one file; the single server
        // request asserted below shows it did not download again.
        new ImageLoaderImp().loadImage(activity, url, fromDisk, callback(results));
        waitFor(() -> results.size() == 3);
        // A missing image ends in onError, so "error" comes last.
        new ImageLoaderImp().loadImage(activity, server.getUrl("/images/missing.png"), new ImageView(activity), callback(results));
        waitFor(() -> results.size() == 4);

        assertEquals("[success, success, success, error]", results.toString());
        assertNotNull(first.getDrawable());
        assertNotNull(fromDisk.getDrawable());
        assertEquals(1, server.getRequests("/images/a.png").size());
    }

    private static ADImageLoaderCallback callback(List<String> results) {
        return new ADImageLoaderCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onError() {
                results.add("error");
            }
        };
    }

    /** The error reports of the given type. */
    private List<JSONObject> errors(String errorType) {
        // Keeps only the error reports whose errorType matches, in posting order.
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject post : server.getPosts("/core/v1/errorLogs")) {
            if (errorType.equals(post.optString("errorType"))) {
                found.add(post);
            }
        }
        return found;
    }
}
