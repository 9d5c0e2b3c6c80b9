package com.jaldavan.sdk.adapter.csj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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
import com.jaldavan.sdk.adapter.AdapterTestBase;
import com.jaldavan.sdk.config.ADXiluErrorConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Each ad type through the CSJ adapter, as an app calls the SDK's public ad classes: the init
 * config (csj_app.json) names platform "csj", and the Pangle stand-in fills every code id but an
 * empty one.
 */
@RunWith(RobolectricTestRunner.class)
public class CsjAdapterTest extends AdapterTestBase {
    private FrameLayout screen;

    public CsjAdapterTest() {
        super("csj_app", new ADXiluIniter());
    }

    @Before
    public void setUpScreen() {
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
    }

    @Test
    public void aSplashAdIsShownInTheContainerAndClosesAfterItsPlayTime() {
        ADXiluSplashAd ad = new ADXiluSplashAd(activity, screen);
        ad.setListener(listener(ADXiluSplashAdListener.class));

        ad.loadAd("csj_splash");
        waitForCall("onAdExpose");
        label(screen, "CSJ splash 887000001").performClick();
        play();

        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    /** CSJSplashActivity started for a splash code id of the test's own, its ad loaded. */
    private CSJSplashActivity splashActivity(boolean halfSize) {
        Intent intent = new Intent(activity, CSJSplashActivity.class)
                .putExtra("splash_rit", "887000099").putExtra("is_half_size", halfSize);
        CSJSplashActivity splash = Robolectric.buildActivity(CSJSplashActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return splash;
    }

    @Test
    public void theSplashActivityShowsItsAdFullScreenAndFinishesWhenItCloses() {
        CSJSplashActivity splash = splashActivity(false);

        assertNotNull(label(splash.findViewById(R.id.splash_container), "CSJ splash 887000099"));
        play();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withIsHalfSizeTheSplashActivityShowsItsAdInTheHalfSizeLayout() {
        CSJSplashActivity splash = splashActivity(true);

        assertNotNull(label(splash.findViewById(R.id.splash_container_half_size), "CSJ splash 887000099"));
        assertEquals(View.GONE, splash.findViewById(R.id.splash_container).getVisibility());
        label(splash.findViewById(R.id.splash_container_half_size), "跳过").performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFlowSplashIsAnExpressAdLeftWithTheSdksSkipButton() {
        ADXiluSplashAd ad = new ADXiluSplashAd(activity, screen);
        ad.setListener(listener(ADXiluSplashAdListener.class));

        ad.loadAd("csj_splash_flow");
        waitForCall("onAdExpose");
        label(screen, "跳过").performClick();

        assertTrue(label(screen, "CSJ 887000002") != null);
        // the SDK's skip view counts the seconds down
        calls.removeIf("onADTick"::equals);
        assertEquals("[onAdReceive, onAdExpose, onAdSkip, onAdClose]", calls.toString());
    }

    @Test
    public void aBannerIsShownInItsContainerAndClosedByItsDislikeMark() {
        FrameLayout container = new FrameLayout(activity);
        screen.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        ADXiluBannerAd ad = new ADXiluBannerAd(activity, container);
        ad.setListener(listener(ADXiluBannerAdListener.class));

        ad.loadAd("csj_banner");
        waitForCall("onAdExpose");
        label(container, "CSJ 887000003").performClick();
        label(container, "×").performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    public void expressFeedAdsArriveRenderedAtTheAskedSize() {
        ADXiluNativeAd ad = new ADXiluNativeAd(activity);
        ad.setLocalExtraParams(new ADXiluExtraParams.Builder().adSize(new ADXiluAdSize(600, 300)).build());
        ad.setListener(listener(ADXiluNativeAdListener.class));

        ad.loadAd("csj_feed_express", 2);
        waitForCall("onAdReceive");
        List<?> ads = (List<?>) arg("onAdReceive");
        ADXiluNativeExpressAdInfo first = (ADXiluNativeExpressAdInfo) ads.get(0);
        first.render(screen);
        waitForCall("onAdExpose");
        label(screen, "CSJ 887000004").performClick();

        assertEquals(2, ads.size());
        assertEquals(300, screen.getChildAt(0).getHeight());
        assertEquals("[onAdReceive, onAdExpose, onAdClick]", calls.toString());
    }

    @Test
    public void aSelfRenderedFeedAdGivesItsTextsAndReportsTheRegisteredViews() {
        ADXiluNativeAd ad = new ADXiluNativeAd(activity);
        ad.setListener(listener(ADXiluNativeAdListener.class));

        ad.loadAd("csj_feed");
        waitForCall("onAdReceive");
        ADXiluNativeFeedAdInfo info = (ADXiluNativeFeedAdInfo) ((List<?>) arg("onAdReceive")).get(0);
        TextView title = new TextView(activity);
        title.setText(info.getTitle());
        screen.addView(title);
        info.registerViewForInteraction(screen, title);
        waitForCall("onAdExpose");
        title.performClick();

        assertEquals("CSJ 887000005 #1", info.getTitle());
        assertTrue(info.hasMediaView());
        assertEquals("[onAdReceive, onAdExpose, onAdClick]", calls.toString());
    }

    @Test
    public void aRewardVideoPlaysRewardsAndCloses() {
        ADXiluRewardVodAd ad = new ADXiluRewardVodAd(activity);
        ad.setListener(listener(ADXiluRewardVodAdListener.class));

        ad.loadAd("csj_reward");
        waitForCall("onVideoCache");
        ((ADXiluRewardVodAdInfo) arg("onAdReceive")).showRewardVod(activity);
        play();

        assertEquals("[onAdReceive, onVideoCache, onAdExpose, onVideoComplete, onReward, onAdClose]", calls.toString());
    }

    @Test
    public void aFullScreenVideoPlaysAndCloses() {
        ADXiluFullScreenVodAd ad = new ADXiluFullScreenVodAd(activity);
        ad.setListener(listener(ADXiluFullScreenVodAdListener.class));

        ad.loadAd("csj_fullscreen");
        waitForCall("onVideoCache");
        ((ADXiluFullScreenVodAdInfo) arg("onAdReceive")).showFullScreenVod(activity);
        play();

        assertEquals("[onAdReceive, onVideoCache, onAdExpose, onVideoComplete, onAdClose]", calls.toString());
    }

    /** Bidding (C2S) positions: the full-screen and Draw ads loaded for the bid are delivered once it is won. */
    @Test
    public void fullScreenAndDrawAdsLoadedForABidAreDeliveredOnceItIsWon() throws Exception {
        ADXiluFullScreenVodAd ad = new ADXiluFullScreenVodAd(activity);
        ad.setListener(listener(ADXiluFullScreenVodAdListener.class));
        ad.loadAd("csj_fullscreen_bid");
        waitForCall("onVideoCache");
        ADXiluDrawVodAd drawAd = new ADXiluDrawVodAd(activity);
        drawAd.setLocalExtraParams(new ADXiluExtraParams.Builder().adSize(new ADXiluAdSize(720, 1280)).build());
        drawAd.setListener(listener(ADXiluDrawVodAdListener.class));
        drawAd.loadAd("csj_draw_bid");
        waitFor(() -> calls.size() == 3);

        assertEquals("[onAdReceive, onVideoCache, onAdReceive]", calls.toString());
        waitFor(() -> server.getPosts("/hbReports").size() == 2);
        for (JSONObject report : server.getPosts("/hbReports")) {
            JSONArray events = report.getJSONArray("events");
            assertEquals("hbGroupWin", events.getJSONObject(events.length() - 1).getString("event"));
        }
    }

    @Test
    public void anInterstitialIsAFullScreenVideo() {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("csj_interstitial");
        waitForCall("onAdReady");
        ((ADXiluInterstitialAdInfo) arg("onAdReceive")).showInterstitial(activity);
        play();

        assertEquals("[onAdReceive, onAdReady, onAdExpose, onAdClose]", calls.toString());
    }

    @Test
    public void aDrawAdIsDrawnIntoItsMediaView() {
        ADXiluDrawVodAd ad = new ADXiluDrawVodAd(activity);
        ad.setLocalExtraParams(new ADXiluExtraParams.Builder().adSize(new ADXiluAdSize(720, 1280)).build());
        ad.setListener(listener(ADXiluDrawVodAdListener.class));

        ad.loadAd("csj_draw");
        waitForCall("onAdReceive");
        ADXiluDrawVodAdInfo info = (ADXiluDrawVodAdInfo) ((List<?>) arg("onAdReceive")).get(0);
        screen.addView(info.getMediaView(screen));
        info.render(screen);
        waitForCall("onAdExpose");
        label(screen, "CSJ 887000009").performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("[onAdReceive, onAdExpose, onAdClick]", calls.toString());
    }

    @Test
    public void aCodeIdWithoutAdsEndsInOnAdFailed() {
        ADXiluRewardVodAd ad = new ADXiluRewardVodAd(activity);
        ad.setListener(listener(ADXiluRewardVodAdListener.class));

        ad.loadAd("csj_no_fill");
        waitForCall("onAdFailed");

        assertEquals("[onAdFailed]", calls.toString());
        assertEquals(ADXiluErrorConfig.AD_FAILED_ALL_PLATFORM_NO_AD, ((ADXiluError) arg("onAdFailed")).getCode());
    }
}
