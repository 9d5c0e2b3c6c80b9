/*
 * Base manager whose constructor adds each instance to one shared copy-on-write list, and detach
 * removes it again; getContainer returns that live list. initLib does nothing and sdkType returns
 * an empty string.
 */
package com.jaldavan.sdk.shell;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseSDKManager implements ISDKManager {

    static CopyOnWriteArrayList<BaseSDKManager> mContainer = new CopyOnWriteArrayList();

    public BaseSDKManager() {
        mContainer.add(this);
    }

    @Override
    public void initLib(Application application, SDKParams params, InitCallback callback) {
    }

    public String sdkType() {
        return "";
    }

    public void detach() {
        mContainer.remove(this);
    }

    public static List<BaseSDKManager> getContainer() {
        return mContainer;
    }
}
