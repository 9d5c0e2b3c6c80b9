package com.jalravel;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.ReactContext;
import com.jalravel.splashscreen.AdSplashScreen;

/**
 * The launcher: hosts the JS app registered as "jalravel", under the splash screen until the
 * splash ad has closed or failed.
 */
public class MainActivity extends ReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdSplashScreen splashScreen = new AdSplashScreen(this);
        splashScreen.show();
        splashScreen.dismiss();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getMainComponentName() {
        return "jalravel";
    }

    /**
     * Passes permission results to the modules' activity listeners (PermissionModule waits there).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ReactContext context = getReactInstanceManager().getCurrentReactContext();
        if (context != null) {
            context.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
