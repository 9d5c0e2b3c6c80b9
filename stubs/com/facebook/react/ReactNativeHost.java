// Stand-in for React Native's ReactNativeHost: holds the app's packages and creates the one
// ReactInstanceManager from them.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
        }
        return mReactInstanceManager;
    }

    protected abstract List<ReactPackage> getPackages();
}
