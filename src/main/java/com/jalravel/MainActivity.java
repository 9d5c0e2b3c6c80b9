package com.jalravel;

import com.facebook.react.ReactActivity;

/**
 * The launcher: hosts the JS app registered as "jalravel".
 */
public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "jalravel";
    }
}
