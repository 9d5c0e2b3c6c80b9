package com.jalravel.opensettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.facebook.react.bridge.ReactContext;
import com.jalravel.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenSettingsModuleTest {

    @Test
    public void opensLocationSettingsFromTheCurrentActivityOnlyWhileOneIsShown() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ReactContext context = controller.get().getReactInstanceManager().getCurrentReactContext();
        OpenSettingsModule module = (OpenSettingsModule) context.getCatalystInstance().getNativeModule("OpenSettings");
        List<Object> results = new ArrayList<>();

        // While an activity is shown, the callback gets true and the location settings intent is
        // started from that activity.
        module.openLocationSettings(args -> results.addAll(Arrays.asList(args)));
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.getAction());

        // After destroy there is no current activity, so the second call reports false. Results
        // are therefore true, then false.
        controller.pause().stop().destroy();
        module.openLocationSettings(args -> results.addAll(Arrays.asList(args)));
        assertEquals(Arrays.asList(true, false), results);
    }
}
