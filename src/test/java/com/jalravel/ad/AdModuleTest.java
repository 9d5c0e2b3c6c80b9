package com.jalravel.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.facebook.react.bridge.Arguments;
import com.jalravel.MainActivity;
import com.jalravel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * AdModule as JS calls it, taken from the bridge under its registered name. Every test builds a
 * fresh activity and so a fresh app.
 */
@RunWith(RobolectricTestRunner.class)
public class AdModuleTest {
    private AdModule module;

    @Before
    public void startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cast assumes the module registered as "AdModule" is an AdModule.
        module = (AdModule) activity.getReactInstanceManager().getCurrentReactContext()
                .getCatalystInstance().getNativeModule("AdModule");
    }

    @Test
    public void rewardDialogFromJsShowsTheRuleAndItsButtonReachesTheCallback() {
        List<Object> closes = new ArrayList<>();

        // The callback keeps the first argument of each call; closing reports the dialog's type.
        module.showRewardDialog(AdRewardDialog.TYPE_RULE, "每日签到得积分", null, null, args -> closes.add(args[0]));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // One click both calls the callback and dismisses the dialog, as the two asserts check.
        dialog.findViewById(R.id.submit_btn).performClick();

        assertEquals(Collections.singletonList(AdRewardDialog.TYPE_RULE), closes);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rewardVideoCachedThenPlayedFromJsRewardsThroughTheCallback() {
        List<Object> rewards = new ArrayList<>();

        module.cacheRewardAd(Arguments.makeNativeMap(Map.of("channel", "csj", "code", "945123456")),
                args -> rewards.add(args[0]));
        ShadowLooper.idleMainLooper();
        module.playRewardAd();
        // Moves the looper clock 5 s so the play's delayed steps run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        // Exactly one reward call, with 1 as its argument.
        assertEquals(Collections.singletonList(1), rewards);
    }

    @Test
    public void rewardVideoWithoutACodeToastsAndRewardsNothing() {
        List<Object> rewards = new ArrayList<>();

        // An empty code: the cache step only toasts and never calls the callback.
        module.cacheRewardAd(Arguments.makeNativeMap(Map.of("channel", "gdt", "code", "")),
                args -> rewards.add(args[0]));
        ShadowLooper.idleMainLooper();

        assertEquals("暂时没有视频，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), rewards);
    }
}
