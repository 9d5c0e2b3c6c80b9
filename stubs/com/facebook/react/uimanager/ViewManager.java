// Stand-in for React Native's ViewManager: creates a native view for a JS element, sets its
// @ReactProp props, and drops it. The view's id is the element's tag, the target of its events.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    /** Sets each prop of the map through the setter annotated with its name. */
    public void updateProperties(T view, ReadableMap props) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && props.hasKey(prop.name())) {
                try {
                    Object value = props.toHashMap().get(prop.name());
                    // A prop that is present but null is passed as null, which throws
                    // IllegalArgumentException for a primitive setter; React Native passes the
                    // @ReactProp default instead.
                    method.invoke(this, view, value instanceof Map
                            ? Arguments.makeNativeMap((Map<String, Object>) value) : value);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void onDropViewInstance(T view) {
    }

    public Map getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
