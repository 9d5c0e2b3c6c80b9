package com.jaldavan.sdk.adapter.bqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.ADXiluDrawVodAd;
import com.jaldavan.sdk.ad.ADXiluFullScreenVodAd;
import com.jaldavan.sdk.ad.ADXiluInnerNoticeAd;
import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluDrawVodAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluFullScreenVodAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluInnerNoticeAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluNativeExpressAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluNativeFeedAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluAdSizeListener;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluInnerNoticeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.adapter.AdapterTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Each ad type of an app whose config names platform "bqt", through the SDK's public ad class to
 * the app's listener, with the Baidu stand-in SDK answering.
 */
@RunWith(RobolectricTestRunner.class)
public class BqtAdapterTest extends AdapterTestBase {
    private FrameLayout container;

    /**
     * "bqt_app" names the init config the base class loads. ADXiluIniter is this package's own
     * class, not imported, so the bqt adapter is the one initialised.
     */
    public BqtAdapterTest() {
        super("bqt_app", new ADXiluIniter());
    }

    @Before
    public void setUpContainer() {
        // This is a fresh container for each test. It is set as the content view so the ad views
        // inside it are attached and can be found and clicked.
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void splash() {
        ADXiluSplashAd ad = new ADXiluSplashAd(activity, container);
        ad.setListener(listener(ADXiluSplashAdListener.class));

        ad.loadAd("bqt_splash");
        // The click waits for exposure so that it lands on an ad that is already shown. That also
        // keeps the recorded calls in the asserted order.
        waitForCall("onAdExpose");
        label(container, "Baidu splash 7000001").performClick();
        play();

        assertEquals("bqt", ((ADXiluAdInfo) arg("onAdReceive")).getPlatform());
        // calls holds listener method names in the order they ran, so this checks the order as
        // well as which callbacks came.
        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    public void banner() {
        ADXiluBannerAd ad = new ADXiluBannerAd(activity, container);
        ad.setListener(listener(ADXiluBannerAdListener.class));

        ad.loadAd("bqt_banner");
        waitForCall("onAdExpose");
        TextView title = container.findViewById(R.id.adxilu_baidu_banner_tv_title);
        title.performClick();
        waitForCall("onAdClick");
        container.findViewById(R.id.adxilu_baidu_banner_iv_close).performClick();

        assertEquals("Baidu feed 7000002", title.getText().toString());
        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    public void expressFeed() {
        ADXiluNativeAd ad = new ADXiluNativeAd(activity);
        ad.setListener(listener(ADXiluNativeAdListener.class, ADXiluAdSizeListener.class));

        ad.loadAd("bqt_feed_express");
        waitForCall("onAdReceive");
        // Native ads arrive as a list in onAdReceive, and only the first entry is used.
        ADXiluNativeExpressAdInfo info = (ADXiluNativeExpressAdInfo) ((List<?>) arg("onAdReceive")).get(0);
        container.addView(info.getNativeExpressAdView(container));
        info.render(container);
        waitForCall("onAdExpose");
        label(container, "Baidu 7000003").performClick();
        label(container, "×").performClick();

        // the size Baidu rendered, 16:9 across the screen (320 dp), in px
        assertEquals(320, arg("onAdSize"));
        // arg("onAdSize") is compared with an int, so it must be an Integer; a Long 320 would not
        // be equal. The size comes between receive and exposure.
        assertEquals("[onAdReceive, onAdSize, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    public void selfRenderFeed() {
        ADXiluNativeAd ad = new ADXiluNativeAd(activity);
        ad.setListener(listener(ADXiluNativeAdListener.class));

        ad.loadAd("bqt_feed");
        waitForCall("onAdReceive");
        ADXiluNativeFeedAdInfo info = (ADXiluNativeFeedAdInfo) ((List<?>) arg("onAdReceive")).get(0);
        TextView title = new TextView(activity);
        title.setText(info.getTitle());
        container.addView(title);
        // Registering the container, with the title as the clickable view, is what leads to
        // onAdExpose. The later click reaches onAdClick through the title.
        info.registerViewForInteraction(container, title);
        waitForCall("onAdExpose");
        title.performClick();

        assertEquals("Baidu feed 7000004", title.getText().toString());
        assertEquals("[onAdReceive, onAdExpose, onAdClick]", calls.toString());
    }

    @Test
    public void rewardVideo() {
        ADXiluRewardVodAd ad = new ADXiluRewardVodAd(activity);
        ad.setListener(listener(ADXiluRewardVodAdListener.class));

        ad.loadAd("bqt_reward");
        // Showing waits for onVideoCache, not just onAdReceive, so the video is cached before
        // showRewardVod.
        waitForCall("onVideoCache");
        ((ADXiluRewardVodAdInfo) arg("onAdReceive")).showRewardVod(activity);
        play();

        assertEquals("[onAdReceive, onVideoCache, onAdExpose, onVideoComplete, onReward, onAdClose]", calls.toString());
        // The map's "rewardVerify" entry must be the Boolean true, because it is compared as an
        // Object.
        assertEquals(true, ((ADXiluRewardVodAdInfo) arg("onReward")).getRewardMap().get("rewardVerify"));
    }

    @Test
    public void fullScreenVideo() {
        ADXiluFullScreenVodAd ad = new ADXiluFullScreenVodAd(activity);
        ad.setListener(listener(ADXiluFullScreenVodAdListener.class));

        ad.loadAd("bqt_fullscreen");
        waitForCall("onVideoCache");
        ((ADXiluFullScreenVodAdInfo) arg("onAdReceive")).showFullScreenVod(activity);
        play();

        assertEquals("[onAdReceive, onVideoCache, onAdExpose, onVideoComplete, onAdClose]", calls.toString());
    }

    @Test
    public void interstitial() {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("bqt_interstitial");
        waitForCall("onAdReady");
        ((ADXiluInterstitialAdInfo) arg("onAdReceive")).showInterstitial(activity);
        // The dialog appears through the main looper, so the looper is idled before
        // getLatestDialog is read.
        ShadowLooper.idleMainLooper();
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        label(content, "Baidu interstitial 7000007").performClick();
        label(content, "×").performClick();

        assertEquals("[onAdReceive, onAdReady, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    /** A bidding (C2S) position: Baidu's ad is loaded for the bid, and the winner is delivered. */
    @Test
    public void aBidPositionDeliversTheAdItLoadedForTheBid() throws Exception {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("bqt_bid");
        waitForCall("onAdReady");

        assertEquals("[onAdReceive, onAdReady]", calls.toString());
        assertEquals("bqt", ((ADXiluAdInfo) arg("onAdReceive")).getPlatform());
        // Reports are posted off the test thread, so the test polls until one arrives. The win is
        // the last event of the first report.
        waitFor(() -> !server.getPosts("/hbReports").isEmpty());
        JSONArray events = server.getPosts("/hbReports").get(0).getJSONArray("events");
        assertEquals("hbGroupWin", events.getJSONObject(events.length() - 1).getString("event"));
    }

    @Test
    public void innerNotice() {
        ADXiluInnerNoticeAd ad = new ADXiluInnerNoticeAd(activity);
        ad.setListener(listener(ADXiluInnerNoticeAdListener.class));

        ad.loadAd("bqt_notice");
        waitForCall("onAdReady");
        ((ADXiluInnerNoticeAdInfo) arg("onAdReceive")).showInnerNoticeAd(activity);
        waitForCall("onAdExpose");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This id comes from the core module's R, not the adapter's.
        dialog.findViewById(com.jaldavan.sdk.core.R.id.adxilu_notice_ad_container).performClick();

        // a click opens the ad and takes the notice away
        assertFalse(dialog.isShowing());
        assertEquals("[onAdReceive, onAdReady, onAdExpose, onAdClick]", calls.toString());
    }

    @Test
    public void drawVideo() {
        ADXiluDrawVodAd ad = new ADXiluDrawVodAd(activity);
        ad.setListener(listener(ADXiluDrawVodAdListener.class));

        ad.loadAd("bqt_draw");
        waitForCall("onAdReceive");
        ADXiluDrawVodAdInfo info = (ADXiluDrawVodAdInfo) ((List<?>) arg("onAdReceive")).get(0);
        container.addView(info.getMediaView(container));
        info.render(container);
        waitForCall("onAdExpose");
        label(container, "Baidu 7000009").performClick();
        label(container, "×").performClick();
        waitForCall("onAdClose");
        // Release comes after onAdClose so all the asserted callbacks come first. isReleased then
        // shows that the info handed to the app was released with the ad.
        ad.release();

        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
        // releasing the ad releases what the adapter handed out
        assertTrue(info.isReleased());
    }

    @Test
    public void aPositionTheNetworkCannotFillEndsInOnAdFailed() {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("bqt_no_fill");
        waitForCall("onAdFailed");

        assertEquals("[onAdFailed]", calls.toString());
        // The app gets the SDK's own code; the network's code goes only to the error log.
        assertEquals(-20101, ((ADXiluError) arg("onAdFailed")).getCode());
        // the network's no-ad answer, reported by the adapter
        waitFor(() -> !server.getPosts("/core/v1/errorLogs").isEmpty());
        JSONObject report = server.getPosts("/core/v1/errorLogs").get(0);
        // Platform and code are joined into one string so that a failure shows both.
        assertEquals("bqt 3040002", report.optString("platform") + " " + report.optInt("errorCode"));
    }
}
