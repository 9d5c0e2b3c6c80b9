package com.jalravel.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.jalravel.MainActivity;
import com.jalravel.R;
import com.jalravel.ad.AdModule;
import com.jalravel.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdSplashScreenTest {

    private static void storeSplashAdInfo(String channel, String code) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("channel", channel);
        info.put("code", code);
        PreferencesUtils.setSplashAdInfo(RuntimeEnvironment.getApplication(), info);
    }

    /**
     * Splash info is kept in preferences and would carry over into the next test, so it is emptied
     * after each one.
     */
    @After
    public void clearSplashAdInfo() {
        PreferencesUtils.setSplashAdInfo(RuntimeEnvironment.getApplication(), new HashMap<>());
    }

    @Test
    public void nextStartShowsTheGdtSplashAdStoredFromJsUntilTheAdIsDismissed() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdModule module = (AdModule) first.getReactInstanceManager().getCurrentReactContext()
                .getCatalystInstance().getNativeModule("AdModule");
        // The info is stored through the JS-facing module during the first start; only the next
        // activity start reads it.
        module.setSplashAdInfo(Arguments.makeNativeMap(Map.of("channel", "gdt", "code", "4090398440079274")));
        Robolectric.buildActivity(MainActivity.class).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup container = dialog.findViewById(R.id.splash_container);
        // The ad view is the first child of the container's first child. Here it is a TextView
        // naming the channel and code it was given.
        TextView ad = (TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals("GDT splash 4090398440079274", ad.getText().toString());

        // Advancing the main looper five seconds lets the ad finish, which dismisses the dialog.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startClosesTheSplashScreenWhenTheCsjSplashAdCannotBeFilledOrTheRhOneIsNotLoadedHere() {
        // An empty csj code cannot be filled, and the rh channel is not loaded here. In both cases
        // the AdSplashScreen is made but closed during start.
        for (String[] info : new String[][]{{"csj", ""}, {"rh", "9001"}}) {
            storeSplashAdInfo(info[0], info[1]);
            Robolectric.buildActivity(MainActivity.class).setup();

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof AdSplashScreen);
            assertFalse(dialog.isShowing());
        }
    }
}
