// Stand-in for React Native's Arguments: creates maps and arrays, and turns them into plain Java
// data (maps, lists, strings, numbers) for whatever plays the JS side.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap nativeMap = new WritableNativeMap();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                nativeMap.put(entry.getKey(), value instanceof Map ? makeNativeMap((Map<String, Object>) value) : value);
            }
        }
        return nativeMap;
    }

    public static WritableNativeArray fromJavaArgs(Object[] args) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object arg : args) {
            // Stores the arguments unconverted; React Native converts each one and throws on a
            // type it cannot pass.
            array.mValues.add(arg);
        }
        return array;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof NativeArray) {
            return ((NativeArray) value).toArrayList();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(toJava(item));
            }
            return list;
        }
        return value;
    }
}
