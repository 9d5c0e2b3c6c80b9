// Stand-in for React Native's Promise: native code settles a JS promise through it.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
