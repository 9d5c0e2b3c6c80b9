// Stand-in for React Native's ActivityEventListener: Activity events the host passes to modules.
// Permission results are passed on too, for hosts that forward them (see ReactContext).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
