// Stand-in for React Native's WritableNativeArray.
package com.facebook.react.bridge;

public class WritableNativeArray extends NativeArray implements WritableArray {
    @Override
    public void pushString(String value) {
        mValues.add(value);
    }

    @Override
    public void pushMap(WritableMap map) {
        mValues.add(map);
    }
}
