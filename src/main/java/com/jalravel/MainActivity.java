package com.jalravel;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.ReactContext;
import com.jalravel.push.PushModule;
import com.jalravel.splashscreen.AdSplashScreen;

import java.util.HashMap;
import java.util.Map;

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
        // On a cold start from a notification tap, the tap's extras arrive in the launch intent.
        handleNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A tap while the activity is already running arrives here, and getIntent still returns
        // the old intent, so the new one is passed directly.
        super.onNewIntent(intent);
        handleNotification(intent);
    }

    /**
     * An intent from a tapped notification carries its "title" and "body"; they and the intent's
     * other string extras are kept for JS (PushEntry.getEntryPush).
     */
    private void handleNotification(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Both keys must be present. An intent with only one of them stores nothing and leaves any
        // earlier entry in place.
        if (bundle == null || !bundle.containsKey("title") || !bundle.containsKey("body")) {
            return;
        }
        Map<String, String> extras = new HashMap<>();
        for (String key : bundle.keySet()) {
            // Non-string extras are skipped so the map stays String to String.
            if (!key.equals("title") && !key.equals("body") && bundle.get(key) instanceof String) {
                extras.put(key, bundle.getString(key));
            }
        }
        PushModule.setEntryInfo(bundle.getString("title"), bundle.getString("body"), extras);
    }

    @Override
    protected String getMainComponentName() {
        // Must equal the name the JS app registers itself under.
        return "jalravel";
    }

    /**
     * Passes permission results to the modules' activity listeners (PermissionModule waits there).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The React context is null while it is still loading; results arriving then reach no
        // module.
        ReactContext context = getReactInstanceManager().getCurrentReactContext();
        if (context != null) {
            context.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
