// Stand-in for React Native's NativeArray: a JS array, here a list of plain Java values.
package com.facebook.react.bridge;

import java.util.ArrayList;

public abstract class NativeArray {
    final ArrayList<Object> mValues = new ArrayList<>();

    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mValues) {
            list.add(Arguments.toJava(value));
        }
        return list;
    }

    @Override
    public String toString() {
        return toArrayList().toString();
    }
}
