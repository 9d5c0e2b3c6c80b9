package com.jaldavan.sdk.adapter.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Context;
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
import com.jaldavan.sdk.ad.data.ADXiluContentAllianceAdInfo;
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
import com.jaldavan.sdk.adapter.AdapterTestBase;
import com.jaldavan.sdk.core.R;
import com.velbeno.kuaishou.addfp.android.b.d;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Each ad type of an app whose config names platform "ks", through the SDK's public ad class to
 * the app's listener, with the Kuaishou stand-in SDK answering.
 */
@RunWith(RobolectricTestRunner.class)
public class KsAdapterTest extends AdapterTestBase {
    /**
     * "ks_app" picks the app config; every position id loaded below ("ks_splash", "ks_banner",
     * ...) is read from it.
     */
    public KsAdapterTest() {
        super("ks_app", new ADXiluIniter());
    }

    @Test
    public void splash() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ADXiluSplashAd ad = new ADXiluSplashAd(activity, container);
        ad.setListener(listener(ADXiluSplashAdListener.class));

        ad.loadAd("ks_splash");
        // The label is looked up only after onAdExpose, so the click lands on an ad already shown
        // and onAdClick follows onAdExpose.
        waitForCall("onAdExpose");
        label(container, "Kuaishou splash 1001").performClick();
        play();

        // The call list is compared whole, so an extra, missing or reordered callback fails the
        // test.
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
        // The "×" is searched under the banner's parent, not inside the banner, so the close
        // control sits beside the ad view.
        label((View) banner.getParent(), "×").performClick();

        assertEquals("[onAdReceive, onAdExpose, onAdClick, onAdClose]", calls.toString());
    }

    @Test
    public void expressFeed() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ADXiluNativeAd ad = new ADXiluNativeAd(activity);
        ad.setListener(listener(ADXiluNativeAdListener.class));

        // Two ads are asked for and both must arrive in the one onAdReceive list, but only the
        // first is attached and rendered, so a single onAdExpose is expected.
        ad.loadAd("ks_feed_express", 2);
        waitForCall("onAdReceive");
        List<?> ads = (List<?>) arg("onAdReceive");
        ADXiluNativeExpressAdInfo info = (ADXiluNativeExpressAdInfo) ads.get(0);
        container.addView(info.getNativeExpressAdView(container));
        info.render(container);
        waitForCall("onAdExpose");
        label(container, "Kuaishou feed 1003").performClick();
        // Closing the express ad gives onAdClose; the self-render feed below has no close and ends
        // at onAdClick.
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
        // The title view is registered with the container, so a click on it reports onAdClick.
        info.registerViewForInteraction(container, title);
        waitForCall("onAdExpose");
        title.performClick();

        // The title came from info.getTitle(), so this proves the network's ad text reached the
        // SDK's feed info.
        assertEquals("Kuaishou ad 1004", title.getText().toString());
        assertEquals("[onAdReceive, onAdExpose, onAdClick]", calls.toString());
    }

    @Test
    public void rewardVideo() {
        ADXiluRewardVodAd ad = new ADXiluRewardVodAd(activity);
        ad.setListener(listener(ADXiluRewardVodAdListener.class));

        ad.loadAd("ks_reward");
        // Showing waits for onVideoCache, which is why onVideoCache precedes onAdExpose in the
        // expected list.
        waitForCall("onVideoCache");
        ((ADXiluRewardVodAdInfo) arg("onAdReceive")).showRewardVod(activity);
        play();

        // onReward comes after onVideoComplete and before onAdClose; the full-screen video has the
        // same order without onReward.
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
        // For this network the interstitial is shown only after onAdReady; the ms interstitial is
        // shown straight after onAdReceive.
        waitForCall("onAdReady");
        ((ADXiluInterstitialAdInfo) arg("onAdReceive")).showInterstitial(activity);
        // Pending main-looper work is run so the interstitial's dialog exists before the latest
        // dialog is read.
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
        // The notice is driven through the SDK's own layout ids rather than by label text.
        dialog.findViewById(R.id.adxilu_notice_ad_container).performClick();
        // The close icon gives onAdSkip and then onAdClose.
        dialog.findViewById(R.id.adxilu_iv_close).performClick();

        assertEquals("[onAdReceive, onAdReady, onAdExpose, onAdClick, onAdSkip, onAdClose]", calls.toString());
    }

    @Test
    public void drawVideo() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ADXiluDrawVodAd ad = new ADXiluDrawVodAd(activity);
        // The size is set before loadAd so the load sees it.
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
    public void contentAlliance() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ADXiluContentAllianceAd ad = new ADXiluContentAllianceAd(activity);
        // The scene id is set before loading; the no-fill content test loads without one.
        ad.setSceneId("ks_scene");
        ad.setListener(listener(ADXiluContentAllianceAdListener.class));

        ad.loadAd("ks_content");
        waitForCall("onAdReceive");
        ADXiluContentAllianceAdInfo info = (ADXiluContentAllianceAdInfo) arg("onAdReceive");
        info.render(container);
        // Opening the page adds a second child to the activity's content view beside the
        // container, showing the same page text as the rendered one.
        info.openKSContentPage(activity);

        assertNotNull(label(container, "Kuaishou content page 1010"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        assertNotNull(label(content.getChildAt(1), "Kuaishou content page 1010"));
        // Neither render nor opening the page calls the listener; only onAdReceive is expected.
        assertEquals("[onAdReceive]", calls.toString());
    }

    @Test
    public void aContentPageTheNetworkCannotFillEndsInOnAdFailed() {
        ADXiluContentAllianceAd ad = new ADXiluContentAllianceAd(activity);
        ad.setListener(listener(ADXiluContentAllianceAdListener.class));

        ad.loadAd("ks_content_no_fill");
        waitForCall("onAdFailed");

        assertEquals("[onAdFailed]", calls.toString());
        // Kuaishou was asked and had no page
        waitFor(() -> !server.getPosts("/core/v1/errorLogs").isEmpty());
        JSONObject report = server.getPosts("/core/v1/errorLogs").get(0);
        // Platform and network code are joined so one assert checks both.
        assertEquals("ks 40000", report.optString("platform") + " " + report.optInt("errorCode"));
    }

    @Test
    public void aPositionTheNetworkCannotFillEndsInOnAdFailed() {
        ADXiluRewardVodAd ad = new ADXiluRewardVodAd(activity);
        ad.setListener(listener(ADXiluRewardVodAdListener.class));

        ad.loadAd("ks_no_fill");
        waitForCall("onAdFailed");

        assertEquals("[onAdFailed]", calls.toString());
        // The listener gets the SDK's code -20101, while the error report below keeps the
        // network's 40000.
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

        // Checked first so the equality below cannot pass on two empty values.
        assertNotEquals("", androidId);
        assertEquals(androidId, d.a(true));
        assertEquals("", d.a(false));
    }
}
