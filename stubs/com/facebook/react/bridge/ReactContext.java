// Stand-in for React Native's ReactContext: a Context that knows the current Activity, passes
// Activity events to listeners, and turns calls on a JS module interface into JS calls through the
// CatalystInstance (module = the interface's simple name, arguments as plain Java data).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private final CatalystInstance mCatalystInstance;
    private final CopyOnWriteArrayList<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> mJSModules = new ConcurrentHashMap<>();
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
        mCatalystInstance = this instanceof ReactApplicationContext ? new CatalystInstance() : null;
    }

    public CatalystInstance getCatalystInstance() {
        return mCatalystInstance;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) mJSModules.computeIfAbsent(jsInterface, type -> Proxy.newProxyInstance(
                type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    getCatalystInstance().callFunction(type.getSimpleName(), method.getName(),
                            Arguments.fromJavaArgs(args == null ? new Object[0] : args));
                    return null;
                }));
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    /**
     * Does nothing, and onHostResume only sets the Activity: this stub keeps no lifecycle
     * listeners, while React Native notifies them on resume and pause.
     */
    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        if (getCurrentActivity() == activity) {
            mCurrentActivity = null;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mCurrentActivity = new WeakReference<>(activity);
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onNewIntent(intent);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
