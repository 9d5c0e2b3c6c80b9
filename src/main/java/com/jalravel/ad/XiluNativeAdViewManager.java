/*
 * Registers the native ad view with React Native under the name "XiluNativeAdView", so JavaScript
 * can place it, set its adUnitId prop and receive its five ad events. React calls
 * createViewInstance for each mounted view, the prop setter whenever adUnitId changes, and
 * onDropViewInstance when the view is removed, which is where the view's ad is destroyed.
 */
package com.jalravel.ad;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class XiluNativeAdViewManager extends SimpleViewManager<XiluNativeAdView> {
    /**
     * getName returns this string, and it is the name JavaScript uses to look up the component.
     */
    public static final String REACT_CLASS = "XiluNativeAdView";

    private ReactApplicationContext mReactContext;

    public XiluNativeAdViewManager(ReactApplicationContext context) {
        mReactContext = context;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected XiluNativeAdView createViewInstance(ThemedReactContext reactContext) {
        // The themed context wraps the Activity, which the view finds for its ad, and is the
        // ReactContext the view sends its events through.
        return new XiluNativeAdView(reactContext);
    }

    /**
     * React calls this when JavaScript sets or changes adUnitId; the value is handed to the view
     * unchanged.
     */
    @ReactProp(name = "adUnitId")
    public void setAdUnitId(XiluNativeAdView view, String adUnitId) {
        view.setAdUnitId(adUnitId);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each key is the event name the view sends, and its registrationName is the JS prop that
        // receives it; both are identical here, so an "onAdClicked" event reaches the onAdClicked
        // prop.
        return MapBuilder.<String, Object>builder()
                .put("onAdLoaded", MapBuilder.of("registrationName", "onAdLoaded"))
                .put("onAdExposed", MapBuilder.of("registrationName", "onAdExposed"))
                .put("onAdClicked", MapBuilder.of("registrationName", "onAdClicked"))
                .put("onAdClosed", MapBuilder.of("registrationName", "onAdClosed"))
                .put("onAdError", MapBuilder.of("registrationName", "onAdError"))
                .build();
    }

    @Override
    public void onDropViewInstance(XiluNativeAdView view) {
        super.onDropViewInstance(view);
        // Runs after the base class bookkeeping so the view's own ad resources are freed once
        // React has let go of it.
        view.destroy();
    }
}
