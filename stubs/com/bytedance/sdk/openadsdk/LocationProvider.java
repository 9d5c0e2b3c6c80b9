// Stand-in for Pangle's LocationProvider: a location the app hands the SDK.
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
    double getLatitude();

    double getLongitude();
}
