// Stand-in for React Native's WritableArray: a JS array native code builds.
package com.facebook.react.bridge;

public interface WritableArray {
    void pushString(String value);

    void pushMap(WritableMap map);
}
