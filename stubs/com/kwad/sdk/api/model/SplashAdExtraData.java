// Stand-in for Kuaishou's SplashAdExtraData: switches for a splash ad's shake and rotate
// interactions, which the stand-in's splash ads do not have.
package com.kwad.sdk.api.model;

public class SplashAdExtraData {
    public void setDisableShakeStatus(boolean disable) {
    }

    public void setDisableRotateStatus(boolean disable) {
    }
}
