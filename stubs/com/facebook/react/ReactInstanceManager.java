// Stand-in for React Native's ReactInstanceManager. There is no JS engine: it creates the
// ReactApplicationContext, asks every package for its modules and view managers, and keeps the
// current Activity on the context. JS-side calls go through the context's CatalystInstance.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mCurrentReactContext;
    private List<ViewManager> mViewManagers;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** Creates the context and the packages' modules once, as the bridge does when it starts. */
    public void createReactContextInBackground() {
        // Builds everything at once on the calling thread, unlike React Native, which does this on
        // a background thread and reports the context later.
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        context.getCatalystInstance().setNativeModules(modules);
        mCurrentReactContext = context;
    }

    public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext context) {
        if (mViewManagers == null) {
            mViewManagers = new ArrayList<>();
            for (ReactPackage reactPackage : mPackages) {
                mViewManagers.addAll(reactPackage.createViewManagers(context));
            }
        }
        return mViewManagers;
    }

    public void onHostResume(Activity activity) {
        createReactContextInBackground();
        mCurrentReactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause(activity);
        }
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy(activity);
        }
    }
}
