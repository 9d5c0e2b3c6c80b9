/*
 * Passes asynchronous requests between native code and the React Native JavaScript side.
 * requestTaskRawerd stores a callback keyed by taskId and calls the JavaScript function of the
 * same name on the "NativeExposed" module. JavaScript answers by calling response with a map whose
 * "requestCode" equals that taskId, and the matching stored callback receives the map once before
 * it is removed. The static instance is set in the constructor, so requests are silently dropped
 * until NativeExposedPackage has created a module.
 */
package com.jalravel.exposed;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.jalravel.MainApplication;

import java.util.HashMap;

import javax.annotation.Nonnull;

@SuppressWarnings("unused")
public class NativeExposedModule extends ReactContextBaseJavaModule {

    /**
     * Last constructed module, used by the static request method.
     */
    private static NativeExposedModule instance;

    public NativeExposedModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        instance = this;
    }

    /**
     * 执行Javascript
     */
    public void callJavaScript(String methodName, WritableNativeArray params) {
        // The call is silently dropped when there is no current Activity or the React context is
        // not ready yet, and no callback is told. The cast requires the application to be
        // MainApplication.
        CatalystInstance catalystInstance = null;
        if (this.getCurrentActivity() != null) {
            MainApplication app = ((MainApplication) (this.getCurrentActivity().getApplication()));
            ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
            ReactContext reactContext = manager.getCurrentReactContext();
            if (reactContext != null) {
                catalystInstance = reactContext.getCatalystInstance();
                catalystInstance.callFunction(
                        "NativeExposed",
                        methodName,
                        params
                );
            }
        }
    }

    /**
     * Pending callbacks keyed by request code. A second request with the same taskId replaces the
     * earlier callback, so only the latest one is answered.
     */
    private HashMap<String, IResponseCallback> mCallbacks = new HashMap<>();

    public interface IResponseCallback {
        void onResponse(HashMap data);
    }

    /**
     * 请求任务奖励（异步，结果经 response 回调）
     */
    public static void requestTaskRawerd(String taskId, String taskTemplateId, IResponseCallback responseCallback) {
        if (NativeExposedModule.instance == null) {
            return;
        }
        // Without a taskId or a callback, JavaScript is still called but no answer is awaited.
        if (taskId != null && responseCallback != null) {
            NativeExposedModule.instance.mCallbacks.put(taskId, responseCallback);
        }
        WritableNativeArray params = new WritableNativeArray();
        params.pushString(taskId);
        params.pushString(taskTemplateId);
        NativeExposedModule.instance.callJavaScript("requestTaskRawerd", params);
    }

    /**
     * 响应前端异步请求
     */
    @ReactMethod
    public void response(ReadableMap data) {
        String requestCode = data.getString("requestCode");
        if (requestCode != null && mCallbacks.containsKey(requestCode)) {
            IResponseCallback callback = mCallbacks.get(requestCode);
            // The entry is removed before the call, so each callback fires at most once.
            mCallbacks.remove(requestCode);
            if (callback != null) {
                HashMap response = null;
                // If the conversion throws, the callback still runs and receives null.
                try {
                    response = data.toHashMap();
                } catch (Exception e) {
                }
                callback.onResponse(response);
            }
        }
    }

    @Nonnull
    @Override
    public String getName() {
        return "NativeExposedModule";
    }
}
