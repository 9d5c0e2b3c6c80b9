package com.jalravel;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.ReactContext;

/**
 * The launcher: hosts the JS app registered as "jalravel".
 */
public class MainActivity extends ReactActivity {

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
