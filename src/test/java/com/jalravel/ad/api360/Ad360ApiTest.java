package com.jalravel.ad.api360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;
import com.jalravel.MainActivity;
import com.jalravel.ad.api360.model.DeviceModel;
import com.jalravel.ad.api360.model.ImpsModel;
import com.jalravel.utils.AppUtilsModule;
import com.jalravel.utils.Md5Utils;
import com.jalravel.utils.OaidManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Ad360ApiTest {

    @Test
    public void requestBodyCarriesTheAppUtilsDeviceFactsTheSlotAndTheSignature() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactApplicationContext context = (ReactApplicationContext) activity.getReactInstanceManager().getCurrentReactContext();
        AppUtilsModule appUtils = (AppUtilsModule) context.getCatalystInstance().getNativeModule("AppUtils");
        Map<String, Object> constants = appUtils.getConstants();
        // The ID is written in lower case so the assertions below show that the device model
        // upper-cases it and hashes the upper-cased form, not the raw setting.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Ad360Api api = new Ad360Api();

        DeviceModel device = api.device(context);
        assertEquals(constants.get("deviceUniqueId"), device.getDeviceId());
        // Resolution is width, "*", then height, so a 1080 by 1920 screen must appear as
        // "1080*1920" in the constants.
        assertEquals(constants.get("resolution"), device.getScreenWidth() + "*" + device.getScreenHeight());
        assertTrue(device.getScreenWidth() > 0);
        assertEquals("9774D56D682E549C", device.getAndroidId());
        assertEquals(Md5Utils.md5Util("9774D56D682E549C").toUpperCase(), device.getAndroidIdMd5());
        assertEquals(OaidManager.getInstance().getOaid(), device.getOaid());
        assertEquals("android", device.getOs());

        List<ImpsModel> imps = api.impsData(640, 100);
        assertEquals(1, imps.size());
        assertEquals(640, imps.get(0).getWidth());
        assertEquals(100, imps.get(0).getHeight());
        // The request id is "00300", then the app name, then exactly 13 digits.
        assertTrue(api.requestId("app").matches("00300app\\d{13}"));
        // A fixed expected value for fixed inputs, so any change in how token combines its two
        // arguments fails here.
        assertEquals("187ef4436122d1cc2f40dc2b92f0eba0", api.token("a", "b"));
    }
}
