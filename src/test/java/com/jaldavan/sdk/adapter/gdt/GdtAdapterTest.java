package com.jaldavan.sdk.adapter.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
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
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluInnerNoticeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.adapter.AdapterTestBase;
import com.jaldavan.sdk.adapter.gdt.data.NativeAdInfo;
import com.jaldavan.sdk.adapter.gdt.widget.SplashZoomOutLayout;
import com.jaldavan.sdk.config.ADXiluErrorConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each ad type of an app whose config names platform "gdt", through the SDK's public ad class to
 * the app's listener, with the GDT stand-in SDK answering.
 */
@RunWith(RobolectricTestRunner.class)
public class GdtAdapterTest extends AdapterTestBase {
    private FrameLayout container;

    public GdtAdapterTest() {
        // "gdt_app" names the init config, and ADXiluIniter is this package's class.
        super("gdt_app", new ADXiluIniter());
    }

    @Before
    public void setUpContainer() {
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * This is the decor view of the most recent dialog. Call it only after a dialog has been
     * shown, because getLatestDialog is null when there is none.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void splashShowsInItsContainerAndClosesAfterPlaying() {
        ADXiluSplashAd ad = new ADXiluSplashAd(activity, container);
        ad.setListener(listener(ADXiluSplashAdListener.class));

        ad.loadAd("gdt_splash");
        waitForCall("onAdExpose");
        label(container, "GDT splash 6000001").performClick();
        play();

        assertEquals("gdt", ((ADXiluAdInfo) arg("onAdReceive")).getPlatform());
        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    public void splashLoadedOnlyShowsInTheContainerGivenLaterAndItsSkipMarkSkips() {
        ADXiluSplashAd ad = new ADXiluSplashAd(activity);
        ad.setListener(listener(ADXiluSplashAdListener.class));

        // loadOnly stops at onAdReceive; nothing is shown or exposed until showSplash gets a
        // container.
        ad.loadOnly("gdt_splash");
        waitForCall("onAdReceive");
        assertEquals("[onAdReceive]", calls.toString());
        ad.showSplash(container);
        ShadowLooper.idleMainLooper();
        // In this splash the "×" mark skips, giving onAdSkip and then onAdClose.
        label(container, "×").performClick();

        assertEquals("[onAdReceive, onAdExpose, onAdSkip, onAdClose]", calls.toString());
    }

    @Test
    public void flowSplashShowsAnExpressAdWithTheSdkSkipView() {
        ADXiluSplashAd ad = new ADXiluSplashAd(activity, container);
        ad.setListener(listener(ADXiluSplashAdListener.class));

        ad.loadAd("gdt_splash_flow");
        waitForCall("onAdExpose");
        assertNotNull(label(container, "GDT 6000002"));
        label(container, "跳过").performClick();

        // the SDK's skip view counts the seconds down
        assertEquals("[onAdReceive, onAdExpose, onADTick, onAdSkip, onAdClose]", calls.toString());
        // The tick is a long, so it is compared with 5L; an int 5 would not equal the boxed Long.
        assertEquals(5L, arg("onADTick"));
    }

    @Test
    public void zoomOutSplashShrinksIntoAWindowWhenItEnds() {
        ADXiluSplashAd ad = new ADXiluSplashAd(activity, container);
        ad.setListener(listener(ADXiluSplashAdListener.class));

        ad.loadAd("gdt_splash_zoom_out");
        waitForCall("onAdExpose");
        play();

        assertEquals("[onAdReceive, onAdExpose, onAdClose]", calls.toString());
        // The view is searched in the activity content, not the container. After zoom-out its
        // parent's parent is a SplashZoomOutLayout.
        View adView = label(activity.findViewById(android.R.id.content), "GDT splash 6000003");
        assertTrue(adView.getParent().getParent() instanceof SplashZoomOutLayout);
    }

    @Test
    public void bannerShowsInItsParentAndReportsExposureClickAndClose() {
        ADXiluBannerAd ad = new ADXiluBannerAd(activity, container);
        ad.setListener(listener(ADXiluBannerAdListener.class));

        ad.loadAd("gdt_banner");
        waitForCall("onAdExpose");
        label(container, "GDT banner 6000004").performClick();
        label(container, "×").performClick();

        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void expressFeedAdRendersIntoTheAppsContainer() {
        ADXiluNativeAd ad = new ADXiluNativeAd(activity);
        ad.setListener(listener(ADXiluNativeAdListener.class));

        ad.loadAd("gdt_feed_express");
        waitForCall("onAdReceive");
        ((List<ADXiluNativeExpressAdInfo>) arg("onAdReceive")).get(0).render(container);
        waitForCall("onAdExpose");
        label(container, "GDT 6000005").performClick();
        label(container, "×").performClick();

        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void selfRenderedFeedAdGivesItsTextsAndReportsOnTheAppsViews() {
        ADXiluNativeAd ad = new ADXiluNativeAd(activity);
        ad.setListener(listener(ADXiluNativeAdListener.class));

        ad.loadAd("gdt_feed");
        waitForCall("onAdReceive");
        ADXiluNativeFeedAdInfo info = ((List<ADXiluNativeFeedAdInfo>) arg("onAdReceive")).get(0);
        TextView title = new TextView(activity);
        title.setText(info.getTitle());
        container.addView(title);
        info.registerViewForInteraction(container, title);
        waitForCall("onAdExpose");
        title.performClick();

        assertEquals("GDT 6000006", title.getText().toString());
        assertEquals("查看详情", info.getCtaText());
        assertEquals("[onAdReceive, onAdExpose, onAdClick]", calls.toString());
    }

    /** A self-rendered ad of gdt_feed, its title registered as the view to click. */
    @SuppressWarnings("unchecked")
    private TextView selfRenderedAdTitle() {
        ADXiluNativeAd ad = new ADXiluNativeAd(activity);
        ad.setListener(listener(ADXiluNativeAdListener.class));
        ad.loadAd("gdt_feed");
        waitForCall("onAdReceive");
        ADXiluNativeFeedAdInfo info = ((List<ADXiluNativeFeedAdInfo>) arg("onAdReceive")).get(0);
        TextView title = new TextView(activity);
        container.addView(title);
        info.registerViewForInteraction(container, title);
        return title;
    }

    @Test
    public void anAppAdsClickAsksToConfirmOnTheAppsPageAndTheConfirmStartsTheDownload() {
        selfRenderedAdTitle().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = dialog.findViewById(R.id.adxilu_gdt_download_confirm_content);
        NativeAdInfo info = (NativeAdInfo) ((List<?>) arg("onAdReceive")).get(0);
        // The confirm page is loaded as a data: URL, and its text names placement 6000006.
        assertEquals("data:text/html,GDT%20app%20of%20placement%206000006", shadowOf(page).getLastLoadedUrl());
        // The status is read from the adapter's own NativeAdInfo, before and after the confirm.
        assertEquals(0, info.getAdapterAdInfo().getAppStatus());
        dialog.findViewById(R.id.adxilu_gdt_download_confirm_confirm).performClick();

        assertFalse(dialog.isShowing());
        // 4: downloading
        assertEquals(4, info.getAdapterAdInfo().getAppStatus());
    }

    @Test
    public void withDownTip0AnAdsClickShowsNoConfirmation() throws Exception {
        // The config is re-initialised under a new name with downTip set to 0. put can throw a
        // JSONException, so the method throws Exception.
        init("gdt_app_no_tip", config().put("downTip", 0));
        selfRenderedAdTitle().performClick();

        // No dialog of any kind was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rewardVideoPlaysToItsRewardAndCloses() {
        ADXiluRewardVodAd ad = new ADXiluRewardVodAd(activity);
        ad.setListener(listener(ADXiluRewardVodAdListener.class));

        ad.loadAd("gdt_reward");
        waitForCall("onVideoCache");
        ADXiluRewardVodAdInfo info = (ADXiluRewardVodAdInfo) arg("onAdReceive");
        info.showRewardVod(activity);
        play();

        assertEquals("[onAdReceive, onVideoCache, onAdExpose, onVideoComplete, onReward, onAdClose]", calls.toString());
        // The reward map's "transId" entry equals the position id, 6000007.
        assertEquals("6000007", info.getRewardMap().get("transId"));
    }

    @Test
    public void fullScreenVideoShowsOverTheActivityAndCloses() {
        ADXiluFullScreenVodAd ad = new ADXiluFullScreenVodAd(activity);
        ad.setListener(listener(ADXiluFullScreenVodAdListener.class));

        ad.loadAd("gdt_fullscreen");
        // The full-screen video waits only for onAdReceive, not onVideoCache; it shows in a
        // dialog.
        waitForCall("onAdReceive");
        ((ADXiluFullScreenVodAdInfo) arg("onAdReceive")).showFullScreenVod(activity);
        label(dialog(), "GDT interstitial 6000008").performClick();
        label(dialog(), "×").performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    public void interstitialShowsInADialogAndCloses() {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("gdt_interstitial");
        waitForCall("onAdReady");
        ((ADXiluInterstitialAdInfo) arg("onAdReady")).showInterstitial(activity);
        label(dialog(), "GDT interstitial 6000009").performClick();
        label(dialog(), "×").performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("[onAdReceive, onAdReady, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    public void withBiddingTheHigherPricedPositionWins() {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("gdt_bid");
        waitForCall("onAdReady");

        // The delivered ad is position 6000013, the higher-priced of the bidding positions.
        assertEquals("6000013", ((ADXiluAdInfo) arg("onAdReceive")).getPlatformPosId());
    }

    @Test
    public void aWaterfallTriesThePositionsByEcpmAndFallsToTheNextWithoutAnAd() {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("gdt_waterfall");
        waitForCall("onAdReady");
        // the positions asked (their reports arrive in any order): the highest-priced, which has no
        // ad, then the next
        waitFor(() -> events("gdt_waterfall", "request").size() == 2);
        List<String> asked = new ArrayList<>();
        for (JSONObject request : events("gdt_waterfall", "request")) {
            asked.add(request.optString("materialId"));
        }
        // Sorting makes the comparison independent of the order the reports arrive in.
        Collections.sort(asked);

        assertEquals("[, 6000015]", asked.toString());
        assertEquals("[onAdReceive, onAdReady]", calls.toString());
        // Only the position that had an ad reaches the listener.
        assertEquals("6000015", ((ADXiluAdInfo) arg("onAdReceive")).getPlatformPosId());
    }

    @Test
    public void innerNoticeShowsTheAdAndItsCloseMarkSkips() {
        ADXiluInnerNoticeAd ad = new ADXiluInnerNoticeAd(activity);
        ad.setListener(listener(ADXiluInnerNoticeAdListener.class));

        ad.loadAd("gdt_notice");
        waitForCall("onAdReady");
        ((ADXiluInnerNoticeAdInfo) arg("onAdReady")).showInnerNoticeAd(activity);
        waitForCall("onAdExpose");
        assertEquals("GDT 6000010", ((TextView) dialog().findViewById(R.id.adxilu_gdt_tv_title)).getText().toString());
        dialog().findViewById(R.id.adxilu_gdt_iv_close).performClick();

        assertEquals("[onAdReceive, onAdReady, onAdExpose, onAdSkip, onAdClose]", calls.toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void drawVideoAdRendersAtTheAskedSize() {
        ADXiluDrawVodAd ad = new ADXiluDrawVodAd(activity);
        ad.setListener(listener(ADXiluDrawVodAdListener.class));
        ad.setLocalExtraParams(new ADXiluExtraParams.Builder().adSize(new ADXiluAdSize(300, 500)).build());

        ad.loadAd("gdt_draw");
        waitForCall("onAdReceive");
        ADXiluDrawVodAdInfo info = ((List<ADXiluDrawVodAdInfo>) arg("onAdReceive")).get(0);
        container.addView(info.getMediaView(container));
        info.render(container);
        waitForCall("onAdExpose");
        // A click on the draw ad's download button counts as the ad's click.
        container.findViewById(R.id.adxilu_gdt_btn_download).performClick();

        View custom = container.findViewById(R.id.adxilu_gdt_custom_container);
        // The custom container is laid out at the asked 300 by 500.
        assertEquals(300, custom.getWidth());
        assertEquals(500, custom.getHeight());
        assertEquals("[onAdReceive, onAdExpose, onAdClick]", calls.toString());
    }

    @Test
    public void aPlacementWithoutFillEndsInOnAdFailed() {
        ADXiluInterstitialAd ad = new ADXiluInterstitialAd(activity);
        ad.setListener(listener(ADXiluInterstitialAdListener.class));

        ad.loadAd("gdt_no_fill");
        waitForCall("onAdFailed");

        assertEquals("[onAdFailed]", calls.toString());
        assertEquals(ADXiluErrorConfig.AD_FAILED_ALL_PLATFORM_NO_AD, ((ADXiluError) arg("onAdFailed")).getCode());
    }
}
