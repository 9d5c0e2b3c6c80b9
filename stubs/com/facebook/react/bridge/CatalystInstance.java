// Stand-in for React Native's CatalystInstance, the bridge between native code and JS. There is no
// JS engine here: whatever plays the JS side (a test, the start example) sets a JavaScript handler
// and receives each call as module name, method name and a list of plain Java values.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CatalystInstance {

    public interface JavaScript {
        void callFunction(String module, String method, List<Object> arguments);
    }

    private volatile JavaScript mJavaScript;
    private List<NativeModule> mNativeModules = new ArrayList<>();

    public void setJavaScript(JavaScript javaScript) {
        mJavaScript = javaScript;
    }

    public void callFunction(String module, String method, NativeArray arguments) {
        JavaScript javaScript = mJavaScript;
        if (javaScript != null) {
            javaScript.callFunction(module, method, arguments.toArrayList());
        }
    }

    public void setNativeModules(List<NativeModule> modules) {
        mNativeModules = modules;
    }

    public Collection<NativeModule> getNativeModules() {
        return mNativeModules;
    }

    public NativeModule getNativeModule(String moduleName) {
        for (NativeModule module : mNativeModules) {
            if (module.getName().equals(moduleName)) {
                return module;
            }
        }
        return null;
    }
}
