package com.jaldavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.adapter.AdapterTestBase;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.server.AdServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's init job against the stand-in ad server, and an ad load, as an app calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class ADXiluSdkTest extends AdapterTestBase {
    /**
     * The server must already know this app, because the tests call the one-argument init, which
     * puts no config.
     */
    private static final String APP_ID = "YOUR_APP_ID";

    @Test
    public void initLoadsTheServedPlatformsAndPositions() throws Exception {
        assertEquals("success", init(APP_ID));

        assertTrue(ADXiluSdk.getInstance().isInit());
        // The first request on the config path must carry the app id inside its "app" object.
        assertEquals(APP_ID, server.getPosts(AdServer.CONFIG_INIT_PATH).get(0).getJSONObject("app").getString("appId"));
        assertEquals("1200000001", ADSdkManager.getInstance().getPlatform("gdt").getAppId());
        IBasePosInfo splash = ADSdkManager.getInstance().getXiluPosId("YOUR_SPLASH_AD_UNIT_ID");
        assertEquals("splash", splash.getAdType());
        IBasePlatformPosInfo gdt = splash.getPlatformPosIdList().get(0);
        assertEquals("gdt", gdt.getPlatform());
        assertEquals("9000000000000101", gdt.getPlatformPosId());
        assertEquals(1, ADSdkManager.getInstance().getDownTip());
        // The inits report arrives after success, from another thread, so the test waits for it
        // instead of reading at once.
        waitFor(() -> !server.getPosts("/core/v1/inits").isEmpty());
        assertEquals(APP_ID, server.getPosts("/core/v1/inits").get(0).getString("appId"));
    }

    @Test
    public void aRejectedInitReachesOnFailedWithTheServersMessage() {
        assertEquals("failed: mediation model not found", init("unknown_app"));

        // A rejected init must leave no init data behind.
        assertNull(ADSdkManager.getInstance().getInitData());
    }

    @Test
    public void aConfigTheParserCannotReadReachesOnFailed() throws Exception {
        // platformMap is given as an array, so the parser fails and init ends with its parse
        // message.
        server.putApp("broken_app", new JSONObject("{\"platformMap\": [\"gdt\"], \"posInfoMap\": {}}"));

        assertEquals("failed: 初始化接口数据解析失败", init("broken_app"));
    }

    @Test
    public void loadingAPositionTheConfigLacksEndsInOnAdFailed() {
        init(APP_ID);
        ADXiluSplashAd splashAd = new ADXiluSplashAd(activity, new FrameLayout(activity));
        splashAd.setListener(listener(ADXiluSplashAdListener.class));

        splashAd.loadAd("no_such_position");
        waitForCall("onAdFailed");

        // This is the code the SDK gives when the position id is missing from the config.
        assertEquals(-20106, ((ADXiluError) arg("onAdFailed")).getCode());
    }

    @Test
    public void closingAPageReleasesEveryAdMadeForIt() {
        init(APP_ID);
        ADXiluSplashAd first = new ADXiluSplashAd(activity, new FrameLayout(activity));
        ADXiluSplashAd second = new ADXiluSplashAd(activity, new FrameLayout(activity));

        // Runs the Activity through to destroy. Both ads must be released even though neither was
        // loaded.
        activityController.pause().stop().destroy();

        assertTrue(first.isReleased());
        assertTrue(second.isReleased());
    }
}
